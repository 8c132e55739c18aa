/*
 * Observer that calls the panel's refreshOperators for every notification, ignoring its contents.
 */
package unnamed;

final class RefreshListenerA implements Observer {

    private ElementInspectorPanel panel;

    RefreshListenerA(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        panel.refreshOperators();
    }

}
