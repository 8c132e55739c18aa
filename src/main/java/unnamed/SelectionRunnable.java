/*
 * Opens inline editing for the owner's element on the event thread, but only when the document
 * reports it as editable inline; the controller's editor is cast to SimpleEntityEditor.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.SimpleEntityEditor;

final class SelectionRunnable implements Runnable {
   private SelectionAction owner;

   SelectionRunnable(SelectionAction owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      FLDocumentController controller = owner.documentSource;
      SimpleEntityEditor editor;
      // An element that is not editable inline leaves the editor untouched.
      if (((FLDocument) controller.getDocument()).canEditInline(owner.element)) {
         controller = owner.documentSource;
         editor = (SimpleEntityEditor) controller.getEditor();
         editor.editElement(owner.element);
      }
   }
}
