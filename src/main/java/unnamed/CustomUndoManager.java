/*
 * UndoManager that gives UndoSupport public access to the next edit to undo, and a way to throw
 * away the redo history and then notify.
 */
package unnamed;

import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

final class CustomUndoManager extends UndoManager {
   private UndoSupport owner;

   public CustomUndoManager(UndoSupport owner) {
      this.owner = owner;
   }

   /**
    * Overrides only to widen the protected UndoManager method to public.
    */
   @Override
public final UndoableEdit editToBeUndone() {
      return super.editToBeUndone();
   }

   /**
    * Trims from the next redoable edit to the end of the list, so nothing is left to redo; e.g.
    * with edits [A, B, C] and B next to redo, trimEdits kills and removes B and C, then actions
    * and listeners are updated.
    */
   public final void redoWithNotify() {
      UndoableEdit undoableEdit = this.editToBeRedone();
      if (undoableEdit != null) {
         int undoPos = this.edits.indexOf(undoableEdit);
         int lastPos = this.edits.size() - 1;
         this.trimEdits(undoPos, lastPos);
         this.owner.updateActions();
         this.owner.changeSupport.firePropertyChange("UndoStateChanged", (Object) null, (Object) null);
      }
   }
}
