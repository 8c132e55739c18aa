/*
 * Observer that calls the panel's refreshOperators for every notification, ignoring its contents.
 */
package unnamed;

final class RefreshListenerB implements Observer {

    private ElementInspectorPanel panel;

    RefreshListenerB(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        panel.refreshOperators();
    }

}
