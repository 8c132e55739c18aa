/*
 * Observer that calls the panel's refreshAll for every notification, ignoring its contents.
 */
package unnamed;

final class RefreshListenerC implements Observer {

    private ElementInspectorPanel panel;

    RefreshListenerC(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        panel.refreshAll();
    }

}
