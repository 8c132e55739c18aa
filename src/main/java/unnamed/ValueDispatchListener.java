/*
 * Reads a two-element array from the notification: a Boolean first, then a value that is previewed
 * when the Boolean is true and applied when it is false.
 */
package unnamed;

final class ValueDispatchListener implements Observer {

	private ElementInspectorPanel owner;

	ValueDispatchListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onNotification(Notification aNotification) {
		final Object[] args = (Object[]) aNotification.getExtra();
		if (((Boolean) args[0]).booleanValue()) {
			owner.previewAssignment(args[1]);
		} else {
			owner.applyAssignment(args[1]);
		}
	}

}
