/*
 * Base for mouse tools that receive AWT events from an EventDispatcher and turn each one into a
 * ToolTask or null. The shared getModifiers reduces a mouse event to its keyboard modifier bits
 * and treats a held right button as Control.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public abstract class BaseTool {
    private EventDispatcher owner;

    /**
     * Only these keyboard modifier bits survive getModifiers; button bits and all other flags are
     * dropped.
     */
    private static int modifierMask =
        InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK |
        InputEvent.ALT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

    public BaseTool(EventDispatcher owner) {
        this.owner = owner;
    }

    public abstract ToolTask handleEvent(AWTEvent event);

    /**
     * Example: a right-button drag with Shift held yields SHIFT_DOWN_MASK | CTRL_DOWN_MASK.
     */
    public static int getModifiers(MouseEvent e) {
        int onMaskModifiers = e.getModifiersEx();
        int modifiers = onMaskModifiers & modifierMask;

        // the right mouse button counts as the control key
        if ((onMaskModifiers & InputEvent.BUTTON3_DOWN_MASK) != 0) {
            modifiers |= InputEvent.CTRL_DOWN_MASK;
        }

        return modifiers;
    }

    public final EventDispatcher getOwner() {
        return owner;
    }

    public void reset() {
    }
}
