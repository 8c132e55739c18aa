/*
 * Observer that calls the panel's resetOperators for every notification, ignoring its contents.
 */
package unnamed;

final class ResetListener implements Observer {

    private ElementInspectorPanel panel;

    ResetListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        panel.resetOperators();
    }

}
