/*
 * Redo action shared through UndoSupport: it replays the manager's next edit, counts it through
 * markEdited, then refreshes the actions and fires UndoStateChanged.
 */
package unnamed;

import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class RedoAction extends UnimplementedAction {
   /**
    * Read once after the superclass constructor has set the name; updateActions restores it when
    * there is nothing to redo.
    */
   final String displayName = this.getValue("Name").toString();
   private static boolean assertionsDisabled = !UndoSupport.class.desiredAssertionStatus();
   private UndoSupport owner;

   private RedoAction(UndoSupport owner) {
      super("redoItem", owner.resources);
      this.owner = owner;
      this.setEnabled(owner.undoManager.canRedo());
      this.putValue("UndoButton", Boolean.TRUE);
      this.putValue("BLOCK_FOCUS_IN_TOOLBAR", Boolean.TRUE);
   }

   @Override
public final void actionPerformed(ActionEvent e) {
      // Checked only when assertions are enabled for UndoSupport.
      if (!assertionsDisabled && !this.owner.undoManager.canRedo()) {
         throw new AssertionError();
      } else {
         try {
            // performingUndo is cleared in finally even when redo throws CannotRedoException.
            this.owner.performingUndo = true;
            this.owner.undoManager.redo();
            this.owner.markEdited();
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
   RedoAction(UndoSupport owner, byte unused) {
      this(owner);
   }
}
