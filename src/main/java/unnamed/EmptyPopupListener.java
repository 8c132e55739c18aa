/*
 * Popup menu listener whose three callbacks do nothing; the owner passed to the constructor is not
 * kept.
 */
package unnamed;

final class EmptyPopupListener implements javax.swing.event.PopupMenuListener {

	EmptyPopupListener(ElementInspectorPanel owner) {
		super();
	}

	@Override
	public final void popupMenuWillBecomeVisible(
			javax.swing.event.PopupMenuEvent e) {
	}

	@Override
	public final void popupMenuWillBecomeInvisible(
			javax.swing.event.PopupMenuEvent e) {
	}

	@Override
	public final void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
	}
}
