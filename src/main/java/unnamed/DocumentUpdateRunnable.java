/*
 * Event-thread half of DocumentUpdateAction; it fetches the document from the owner's controller
 * and forwards the owner's flag.
 */
package unnamed;

import com.lannetia.app.FLDocument;

final class DocumentUpdateRunnable implements Runnable {
   private DocumentUpdateAction owner;

   DocumentUpdateRunnable(DocumentUpdateAction owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      ((FLDocument) owner.documentSource.getDocument()).deleteSelectionIfFocused(owner.flag);
   }
}
