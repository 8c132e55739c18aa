/*
 * Applies a deferred click selection on the event thread by reading its owning ClickSelectAction's
 * fields and changing the document's selection.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

final class ClickSelectRunnable implements Runnable {
   private ClickSelectAction owner;

   ClickSelectRunnable(ClickSelectAction owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      FLDocumentController controller;
      // An additive click toggles the hit element and does nothing on empty space, so a
      // Shift-click on the background keeps the selection.
      if (owner.additive) {
         if (owner.element != null) {
            controller = owner.documentSource;
            ((FLDocument) controller.getDocument()).toggleSelection(owner.element);
         }
      } else if (owner.element == null) {
         // A plain click on empty space clears the selection; a plain click on an element makes it
         // the only selection.
         controller = owner.documentSource;
         ((FLDocument) controller.getDocument()).clearSelection();
      } else {
         controller = owner.documentSource;
         ((FLDocument) controller.getDocument()).selectOnly(owner.element);
      }

   }
}
