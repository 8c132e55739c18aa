/*
 * Mouse tool that tracks a pressed state and reports changes through createEvent. A move while
 * nothing is pressed reports a plain hover. A move outside the region while pressed releases the
 * state before the task is built. A press or exit while pressed does the same. Subclasses supply
 * the state through isPressed, isInside and release, and non-mouse or other mouse events yield
 * null.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public abstract class ClickDragTool extends BaseTool {
    public ClickDragTool(EventDispatcher owner) {
        super(owner);
    }

    @Override
    public final ToolTask handleEvent(AWTEvent event) {
        ToolTask task = null;

        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;
            Point2 p = new Point2(mouseEvent.getX(), mouseEvent.getY());
            int modifiers = getModifiers(mouseEvent);

            switch (event.getID()) {
                case MouseEvent.MOUSE_MOVED :
                    // While pressed, moves inside the region produce no task; leaving it releases
                    // the state and reports pressed=true, dragged=true.
                    if (isPressed()) {
                        if (isInside(p)) {
                            break;
                        } else {
                            boolean dragged = isPressed();
                            release();
                            task = createEvent(p, mouseEvent, true, dragged);
                        }
                    } else {
                        task = createEvent(p, mouseEvent, true, false);
                    }

                    break;

                case MouseEvent.MOUSE_PRESSED :
                case MouseEvent.MOUSE_EXITED :

                    // The state is read before release() so that a task is reported only when
                    // something was pressed beforehand, with pressed=false, dragged=true.
                    boolean wasPressed = isPressed();
                    release();

                    if (wasPressed) {
                        task = createEvent(p, (MouseEvent) event, false, true);
                    }

                    break;
            }
        }

        return task;
    }

    protected abstract boolean isPressed();

    protected abstract boolean isInside(Point2 p);

    protected abstract void release();

    protected abstract FlagTool createEvent(Point2 toolRegionPoint, MouseEvent mouseEvent,
        boolean pressed, boolean dragged);
}
