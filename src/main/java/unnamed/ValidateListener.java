/*
 * Observer that calls the panel's validateInput for every notification, ignoring its contents.
 */
package unnamed;

final class ValidateListener implements Observer {

    private ElementInspectorPanel panel;

    ValidateListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        panel.validateInput();
    }

}
