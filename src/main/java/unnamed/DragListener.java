/*
 * One listener type that receives both global AWT events and Swing mouse and motion callbacks.
 */
package unnamed;

import java.awt.event.AWTEventListener;

import javax.swing.event.MouseInputListener;

public interface DragListener extends AWTEventListener, MouseInputListener {
}
