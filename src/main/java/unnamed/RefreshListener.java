/*
 * On any notification, schedules RefreshRunnable on the Swing thread instead of rebuilding the
 * inspector at once.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class RefreshListener implements Observer {

	final ElementInspectorPanel owner;

	RefreshListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onNotification(Notification aNotification) {
		SwingUtilities.invokeLater(new RefreshRunnable(this));
	}
}
