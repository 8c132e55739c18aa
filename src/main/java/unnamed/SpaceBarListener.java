/*
 * Tracks whether the space bar is held, across all components, through the static
 * DefaultTool.suppressed flag. The flag is set on a space press and cleared on its release, or
 * when any other character is typed.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

final class SpaceBarListener implements AWTEventListener
{
    public final void eventDispatched(AWTEvent e)
    {
        if (e instanceof KeyEvent)
        {
            KeyEvent ke = (KeyEvent) e;
            int id = ke.getID();
            if (id == KeyEvent.KEY_PRESSED)
            {
                if (ke.getKeyCode() == KeyEvent.VK_SPACE)
                    DefaultTool.suppressed = true;
            }
            else if (id == KeyEvent.KEY_RELEASED)
            {
                if (ke.getKeyCode() == KeyEvent.VK_SPACE)
                    DefaultTool.suppressed = false;
            }
            else if (id == KeyEvent.KEY_TYPED)
            {
                // VK_SPACE has the same value as the space character, so any typed character other
                // than space clears the flag.
                if (ke.getKeyChar() != KeyEvent.VK_SPACE)
                    DefaultTool.suppressed = false;
            }
        }
    }
}
