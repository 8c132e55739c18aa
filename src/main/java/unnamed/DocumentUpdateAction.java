/*
 * Queues a document update. execute posts a DocumentUpdateRunnable to the Swing event thread,
 * which passes the stored flag to the document's delete-selection-if-focused operation.
 */
package unnamed;

import com.lannetia.app.FLDocumentController;

import javax.swing.SwingUtilities;

public final class DocumentUpdateAction extends ToolTask {
   final FLDocumentController documentSource;
   /**
    * Passed unchanged to that document call.
    */
   boolean flag;

   public DocumentUpdateAction(EventDispatcher dispatcher, FLDocumentController documentSource, boolean flag) {
      super(dispatcher);
      this.documentSource = documentSource;
      this.flag = flag;
   }

   @Override
   public final void execute() {
      DocumentUpdateRunnable runnable = new DocumentUpdateRunnable(this);
      SwingUtilities.invokeLater(runnable);
   }
}
