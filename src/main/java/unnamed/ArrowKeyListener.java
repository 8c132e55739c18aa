/*
 * Moves the chart canvas's selection with the arrow keys while the canvas is not in drawing mode.
 * Only four modifier bits are kept from the event: Shift, Ctrl, Meta and Alt. A plain arrow makes
 * a normal move and Shift+arrow makes an extended move. Ctrl+arrow is posted to the event queue
 * again as a CharKeyEvent with Ctrl cleared. Any other combination is left unconsumed for other
 * listeners.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ArrowKeyListener extends KeyAdapter
{
  private ChartCanvas view;
  
  ArrowKeyListener(ChartCanvas view) 
  {
    this.view = view;
  }
  
  @Override
  public final void keyPressed(KeyEvent e)
  {
    // Posted CharKeyEvents are skipped here, so a re-posted Ctrl+arrow is not handled a second
    // time and cannot loop.
    if (!view.drawingMode && !(e instanceof CharKeyEvent)) 
    {
      switch (e.getKeyCode())
      {
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
          int keyModifiers = e.getModifiersEx();
          // Masks out every other bit, such as mouse-button bits, so holding a button does not
          // stop a plain arrow from counting as unmodified.
          keyModifiers = (keyModifiers & KeyEvent.SHIFT_DOWN_MASK) 
                            | (keyModifiers & KeyEvent.CTRL_DOWN_MASK) 
                            | (keyModifiers & KeyEvent.META_DOWN_MASK)
                            | (keyModifiers & KeyEvent.ALT_DOWN_MASK);                            
          if (keyModifiers == 0) 
          {
            view.moveTowards(e.getKeyCode(), false);
            e.consume();
          } else if (keyModifiers == KeyEvent.SHIFT_DOWN_MASK) {
            view.moveTowards(e.getKeyCode(), true);
            e.consume();
          }
          // Worked case: Ctrl+Left gives keyModifiers equal to the Ctrl mask, neither move branch
          // consumes it, and Left is posted without Ctrl.
          if (!e.isConsumed() && keyModifiers == KeyEvent.CTRL_DOWN_MASK) { // re-post Ctrl+arrow without the Ctrl modifier
            // XOR clears only the Ctrl bit and keeps the other bits of the original modifiers.
            KeyEvent keyEvent = new CharKeyEvent(view, e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx() ^ KeyEvent.CTRL_DOWN_MASK, e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
            {
              EventQueue q = Toolkit.getDefaultToolkit().getSystemEventQueue();
              q.postEvent(keyEvent);
              e.consume();
            }
          }
      }
    }
  }
}
