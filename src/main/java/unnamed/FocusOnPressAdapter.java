package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Adapter that requests focus for the canvas when a mouse press
    occurs. */
final class FocusOnPressAdapter extends MouseAdapter
{
    private GraphCanvas canvas;
    
    FocusOnPressAdapter(GraphCanvas canvas)
    {
        this.canvas = canvas;
    }
    
    @Override
    public final void mousePressed(MouseEvent me)
    {
        // Every press asks for focus, so later key events reach the canvas once focus is granted.
        canvas.requestFocusInWindow();
    }
    
}
