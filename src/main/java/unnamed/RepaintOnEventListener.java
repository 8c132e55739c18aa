package unnamed;

/** Observer that invalidates and repaints the canvas unless its
    quality is reduced. */
final class RepaintOnEventListener implements Observer
{
    private GraphCanvas canvas;
    
    RepaintOnEventListener(GraphCanvas canvas) {
        this.canvas = canvas;
    }
    
    @Override
    public final void onNotification(Notification notification) {
        // While quality is reduced, notifications are dropped, not deferred; nothing repaints
        // until a later one arrives.
        if (!canvas.qualityReduced) {
            canvas.invalidateGraph(true);
            canvas.repaint();
        }
    }
}
