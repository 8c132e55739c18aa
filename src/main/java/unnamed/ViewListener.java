/*
 * Turns clicks on the canvas view into tool tasks. A popup trigger opens a context menu action at
 * the clicked point. Any other click is hit-tested in model coordinates, and a Clickable shape
 * builds the task from the modifiers and click count. Events from other components, empty spots
 * and other shapes yield null.
 */
package unnamed;

import com.lorrerel.PluginMarker;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.FLDocumentController;

import java.awt.event.MouseEvent;

public final class ViewListener extends SimpleClickTool
{
    public ViewListener(EventDispatcher root, FLDocumentController app, CanvasView view)
    {
        super(root);
        app_ = app;
        view_ = view;
    }

    @Override
    protected final ToolTask createEvent(Point2 point, int clickCount, MouseEvent ev)
    {
        ToolTask event = null;
        if (ev.getSource() != view_)
            return null;

        // Checked before hit testing, so a popup trigger over a Clickable shape opens the menu
        // rather than the shape's tool; which mouse event counts as the trigger depends on the
        // platform.
        if (ev.isPopupTrigger())
        {
            event = new ContextMenuAction(getOwner(), point, app_, view_);
        }
        else
        {
            Point2 p = view_.toModelPoint(point);
            PluginMarker itemId = view_.findItemFor(p);
            if (itemId != null)
            {
                AbstractShape shape = view_.getShapeFor(itemId);
                if (shape instanceof Clickable)
                {
                    Clickable factory = (Clickable) shape;
                    // The view-space point, not the model point, goes to the shape's factory,
                    // along with the old-style modifier mask.
                    event = factory.createTool(getOwner(), point, ev.getModifiers(), clickCount);
                }
            }
        }

        return event;
    }

    private FLDocumentController app_;
    private CanvasView view_;
}
