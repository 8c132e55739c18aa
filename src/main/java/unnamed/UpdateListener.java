/*
 * Observer that calls the panel's onUpdate for every notification, ignoring its contents.
 */
package unnamed;

final class UpdateListener implements Observer {

    private ElementInspectorPanel panel;

    UpdateListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        panel.onUpdate();
    }

}
