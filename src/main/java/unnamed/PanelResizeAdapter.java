package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Listener that scrolls the canvas to its selection on resize
    events. */
final class PanelResizeAdapter extends ComponentAdapter
{
    private GraphCanvas canvas;
    
    PanelResizeAdapter(GraphCanvas canvas) {
        this.canvas = canvas;
    }
    
    @Override
    public final void componentResized(ComponentEvent ce) {
        // Every resize re-scrolls, so the selection stays in view after the size changes.
        canvas.scrollToSelection();
    }
    
}
