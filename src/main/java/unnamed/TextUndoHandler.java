/*
 * Collects the undoable edits of one text component in an UndoManager of its own and exposes them
 * through the UndoRedoSupport actions and queries. Edits arrive through undoableEditHappened.
 * After each undo or redo the owning UndoSupport is told to update its actions, so their state and
 * names follow this history. reset clears the history, after which isModified is false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * The undo history of one text field while it is being edited, so that Undo takes back typing
 * before it takes back document commands.
 */
final class TextUndoHandler implements UndoRedoSupport, UndoableEditListener {
   private final JTextComponent text;
   private final UndoSupport owner;
   /**
    * Holds only this component's edits, separate from the document's command history.
    */
   private final UndoManager edits = new UndoManager();
   private final Action undoAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
         // UndoManager.undo throws CannotUndoException when there is nothing left to undo.
         edits.undo();
         // Refreshes the owner so its actions show the new undo and redo state.
         owner.updateActions();
      }
   };
   private final Action redoAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
         edits.redo();
         owner.updateActions();
      }
   };

   TextUndoHandler(JTextComponent text, UndoSupport owner) {
      this.text = text;
      this.owner = owner;
   }

   final JTextComponent getTextComponent() {
      return this.text;
   }

   /**
    * True while the field holds typing that can be undone.
    */
   final boolean isModified() {
      // Once every edit has been undone, canUndo is false. The field then counts as unmodified
      // even though redo is still possible.
      return this.edits.canUndo();
   }

   final void reset() {
      // discardAllEdits empties the redo history as well as the undo history.
      this.edits.discardAllEdits();
   }

   public final void undoableEditHappened(UndoableEditEvent e) {
      // UndoManager may merge the new edit into the previous one if that edit absorbs it.
      this.edits.addEdit(e.getEdit());
   }

   public final Action getUndoAction() {
      return this.undoAction;
   }

   public final Action getRedoAction() {
      return this.redoAction;
   }

   public final boolean canUndo2() {
      return this.edits.canUndo();
   }

   public final boolean canRedo2() {
      return this.edits.canRedo();
   }

   public final String getUndoName() {
      // Returns the name of the edit that undo would take back, as UndoManager builds it.
      return this.edits.getUndoPresentationName();
   }

   public final String getRedoName() {
      return this.edits.getRedoPresentationName();
   }
}
