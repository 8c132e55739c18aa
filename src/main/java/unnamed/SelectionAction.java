/*
 * Queues inline editing of one element. execute posts a SelectionRunnable to the Swing event
 * thread, which checks the document and opens the controller's editor on the element.
 */
package unnamed;

import com.lorrerel.PluginMarker;
import com.lannetia.app.FLDocumentController;

import javax.swing.SwingUtilities;

public final class SelectionAction extends ToolTask {
   final PluginMarker element;
   final FLDocumentController documentSource;

   public SelectionAction(EventDispatcher dispatcher, PluginMarker element, FLDocumentController documentSource) {
      super(dispatcher);
      this.element = element;
      this.documentSource = documentSource;
   }

   @Override
   public final void execute() {
      // A null element queues nothing.
      if (element != null) {
         SelectionRunnable runnable = new SelectionRunnable(this);
         SwingUtilities.invokeLater(runnable);
      }
   }
}
