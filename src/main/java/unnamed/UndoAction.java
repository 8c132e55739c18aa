/*
 * Undo action shared through UndoSupport: it reverts the manager's last edit, lowers editDepth by
 * one and announces the modified change, then refreshes the actions and fires UndoStateChanged.
 */
package unnamed;

import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class UndoAction extends UnimplementedAction {
   /**
    * Read once after the superclass constructor has set the name; updateActions restores it when
    * there is nothing to undo.
    */
   final String displayName = this.getValue("Name").toString();
   private static boolean assertionsDisabled = !UndoSupport.class.desiredAssertionStatus();
   private UndoSupport owner;

   private UndoAction(UndoSupport owner) {
      super("undoItem", owner.resources);
      this.owner = owner;
      // Enabled only if the manager can undo at creation; updateActions keeps it current
      // afterwards.
      this.setEnabled(owner.undoManager.canUndo());
      this.putValue("UndoButton", Boolean.TRUE);
      this.putValue("BLOCK_FOCUS_IN_TOOLBAR", Boolean.TRUE);
   }

   @Override
public final void actionPerformed(ActionEvent e) {
      // Checked only when assertions are enabled for UndoSupport.
      if (!assertionsDisabled && !this.owner.undoManager.canUndo()) {
         throw new AssertionError();
      } else {
         try {
            // performingUndo stays true only during the undo call and is cleared in finally, even
            // when undo throws CannotUndoException.
            this.owner.performingUndo = true;
            this.owner.undoManager.undo();
            this.owner.editDepth--;
            this.owner.fireModifiedChanged();
         } finally {
            this.owner.performingUndo = false;
         }

         this.owner.updateActions();
         this.owner.changeSupport.firePropertyChange("UndoStateChanged", null, null);
      }
   }

   /**
    * The byte argument is ignored; it only gives the package access to the private constructor.
    */
   UndoAction(UndoSupport owner, byte unused) {
      this(owner);
   }
}
