/*
 * Observer that calls the panel's onReload for every notification, ignoring its contents.
 */
package unnamed;

final class ReloadListener implements Observer {

    private ElementInspectorPanel panel;

    ReloadListener(ElementInspectorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onNotification(Notification notify) {
        panel.onReload();
    }

}
