/*
 * On any notification, has the element inspector refresh itself from its document.
 */
package unnamed;

final class ResourceRefreshListener implements Observer {

	private ElementInspectorPanel owner;

	ResourceRefreshListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onNotification(Notification aNotification) {
		owner.refreshFromDocument();
	}
}
