/*
 * Lets one pair of Undo and Redo controls switch between histories. Each implementation supplies
 * its own actions plus the enabled state and display names the controls need.
 */
package unnamed;

import javax.swing.Action;

/**
 * An undo history that the Undo and Redo actions and buttons can be pointed at: a document's own,
 * or a text field's while it is edited.
 */
public interface UndoRedoSupport {
   public Action getUndoAction();

   public Action getRedoAction();

   public boolean canUndo2();

   public boolean canRedo2();

   public String getUndoName();

   public String getRedoName();
}
