/*
 * Keeps a button's action in step with UndoSupport's target: each refresh, run when the target
 * changes, installs that target's redo action.
 */
package unnamed;

import javax.swing.AbstractButton;

final class RedoButtonBinding implements UndoRefreshable {
   private UndoSupport owner;
   private AbstractButton button;

   RedoButtonBinding(UndoSupport owner, AbstractButton button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
public final void refresh() {
      this.button.setAction(this.owner.target.getRedoAction());
   }
}
