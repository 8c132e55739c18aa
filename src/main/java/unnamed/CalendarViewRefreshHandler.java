/*
 * An observer that ignores the notification's content and has the inspector panel refresh its
 * header and footer fields.
 */
package unnamed;

final class CalendarViewRefreshHandler implements Observer {
    
    private DocumentInspector panel;

    CalendarViewRefreshHandler(DocumentInspector panel) {
        this.panel = panel;
    }
    
    @Override
    public final void onNotification(Notification notification) {
        panel.updateHeaderFooterFields();
    }
 }
