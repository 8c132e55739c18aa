/*
 * Mouse tool that emits a task on every button press, and on release only while a subclass reports
 * dragging. Non-mouse events and all other mouse events yield null.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public abstract class SimpleClickTool extends BaseTool {
    public SimpleClickTool(EventDispatcher owner) {
        super(owner);
    }

    @Override
    public final ToolTask handleEvent(AWTEvent event) {
        ToolTask task = null;

        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;
            Point2 p = new Point2(mouseEvent.getX(), mouseEvent.getY());
            int modifiers = getModifiers(mouseEvent);

            if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                task = createEvent(p, modifiers, mouseEvent);
            } else if (isDragging() && (event.getID() == MouseEvent.MOUSE_RELEASED)) {
                task = createEvent(p, modifiers, mouseEvent);
            }
        }

        return task;
    }

    /**
     * Defaults to false, so releases produce no task unless a subclass overrides this.
     */
    protected boolean isDragging() {
        return false;
    }

    protected abstract ToolTask createEvent(Point2 toolRegionPoint, int modifiers,
        MouseEvent mouseEvent);
}
