/*
 * Queues a click-driven selection change for one element. execute wraps this task in a
 * ClickSelectRunnable and posts it to the Swing event thread, which reads the fields kept here.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lannetia.app.FLDocumentController;

import javax.swing.SwingUtilities;

public final class ClickSelectAction extends ToolTask {
   final ElementId element;
   final FLDocumentController documentSource;
   /**
    * True when Shift was held; the runnable then toggles the element instead of replacing the
    * selection.
    */
   final boolean additive;

   public ClickSelectAction(EventDispatcher dispatcher, ElementId element, FLDocumentController documentSource, boolean additive) {
      super(dispatcher);
      this.element = element;
      this.documentSource = documentSource;
      this.additive = additive;
   }

   @Override
   public final void execute() {
      ClickSelectRunnable runnable = new ClickSelectRunnable(this);
      SwingUtilities.invokeLater(runnable);
   }
}
