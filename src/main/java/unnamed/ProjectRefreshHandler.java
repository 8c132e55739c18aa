/*
 * An observer that ignores the notification's content and has the inspector panel refresh its
 * project management tab.
 */
package unnamed;

final class ProjectRefreshHandler implements Observer {
    
    private DocumentInspector panel;

    ProjectRefreshHandler(DocumentInspector panel) {
        this.panel = panel;
    }
    
    @Override
    public final void onNotification(Notification notification) {
        panel.updatePmTab();
    }
}
