/*
 * Shows the resource popup; PopupMenuOpenListener queues this after setting the popup's invoker,
 * location and check marks.
 */
package unnamed;

final class ShowMenuRunnable implements Runnable {

	private PopupMenuOpenListener owner;

	ShowMenuRunnable(PopupMenuOpenListener popupMenuOpenListener) {
		owner = popupMenuOpenListener;
	}

	@Override
	public final void run() {
		owner.owner.popupMenu.setVisible(true);
	}
}
