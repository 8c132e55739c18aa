/*
 * Joins Swing mouse callbacks with a drag listener whose AWT event hook does nothing.
 */
package unnamed;

import java.awt.AWTEvent;

import javax.swing.event.MouseInputAdapter;

public class EventAdapter extends MouseInputAdapter implements DragListener {
   @Override
   public void eventDispatched(AWTEvent event) {
   }
}
