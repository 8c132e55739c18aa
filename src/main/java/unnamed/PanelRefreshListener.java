package unnamed;

/** Observer that has the canvas update its document. */
final class PanelRefreshListener implements Observer
{
    private GraphCanvas canvas;
    
    PanelRefreshListener(GraphCanvas canvas) {
        this.canvas = canvas;
    }
    
    @Override
    public final void onNotification(Notification notification) {
        // Every notification triggers a document update regardless of its content.
        canvas.onDocumentLoaded();
    }
}
