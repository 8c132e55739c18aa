/*
 * Observer that calls the panel's onSessionEnd for each notification, without reading the
 * notification's contents.
 */
package unnamed;

final class FindSessionEndListener implements Observer {

    private ElementInspectorPanel panel;

    FindSessionEndListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        panel.onSessionEnd();
    }

}
