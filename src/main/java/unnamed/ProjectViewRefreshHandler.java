/*
 * An observer that ignores the notification's content and has the inspector panel refresh its
 * document information fields.
 */
package unnamed;

final class ProjectViewRefreshHandler implements Observer {
    
    private DocumentInspector panel;

    ProjectViewRefreshHandler(DocumentInspector panel) {
        this.panel = panel;
    }
    
    @Override
    public final void onNotification(Notification notification) {
        panel.updateInfoFields();
    } 
    
}
