/*
 * Handles arrow keys on the canvas. A plain or shift-only arrow press is passed to doKeyInput and
 * consumed. A control-only arrow press is consumed and reposted to the system event queue as a
 * SyntheticKeyEvent with control cleared. Any other modifier mix is left for other listeners.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Key listener that passes arrow keys to the canvas, with a flag
    for the shift modifier, and reposts control-arrow presses without
    the control modifier. */
final class ArrowKeyAdapter extends KeyAdapter
{
    private GraphCanvas canvas;
    
    ArrowKeyAdapter(GraphCanvas canvas) {
        this.canvas = canvas;
    }
    
    @Override
    public final void keyPressed(KeyEvent ke)
    {
        // Reposted SyntheticKeyEvents are skipped here so they are not handled again. Keys are
        // also ignored while a lasso drag is active.
        if (!canvas.lassoActive && !(ke instanceof SyntheticKeyEvent)) {
            int keyCode = ke.getKeyCode();
            if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT ||
                keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)
            {
                // Only these four modifiers are kept, so mouse-button masks do not block the
                // match. For example, ctrl+shift+left gives CTRL|SHIFT, which none of the branches
                // below accept, so the event stays unconsumed.
                int modifiers = ke.getModifiersEx() & (KeyEvent.SHIFT_DOWN_MASK |
                                                       KeyEvent.META_DOWN_MASK |
                                                       KeyEvent.CTRL_DOWN_MASK |
                                                       KeyEvent.ALT_DOWN_MASK);
                if (modifiers == 0) {
                    canvas.doKeyInput(keyCode, false);
                    ke.consume();
                } else if (modifiers == KeyEvent.SHIFT_DOWN_MASK) {
                    canvas.doKeyInput(keyCode, true);
                    ke.consume();
                }
                // A press consumed by the branches above, or by an earlier listener, is not
                // reposted.
                if (!ke.isConsumed()) {
                    if (modifiers == KeyEvent.CTRL_DOWN_MASK) {
                        // XOR clears the control bit, which the check above proves is set. Shift
                        // and other bits outside the mask are kept.
                        KeyEvent ke2 = new SyntheticKeyEvent(
                            canvas, ke.getComponent(), ke.getID(), ke.getWhen(),
                            ke.getModifiersEx() ^ KeyEvent.CTRL_DOWN_MASK,
                            ke.getKeyCode(), ke.getKeyChar(), ke.getKeyLocation());
                        EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
                        // The reposted event arrives later as a new event, so other handlers see a
                        // plain arrow press, while the check at the top keeps this adapter from
                        // taking it.
                        eq.postEvent(ke2);
                        ke.consume();
                    }
                }
            }
        }
    }
}
