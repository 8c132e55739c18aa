/*
 * Listens to permanent focus changes and stores, per root pane, the newly focused text component
 * in UndoSupport.focusedTextByRoot; focus moving to anything else leaves the entry as it was.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.JTextComponent;

final class FocusedTextTracker implements PropertyChangeListener {
   @Override
public final void propertyChange(PropertyChangeEvent pce) {
      Object value = pce.getNewValue();
      if (value instanceof JTextComponent) {
         JTextComponent text = (JTextComponent) value;
         UndoSupport.focusedTextByRoot.put(text.getRootPane(), text);
      }

   }
}
