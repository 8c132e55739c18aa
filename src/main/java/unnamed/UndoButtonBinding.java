/*
 * Keeps a button's action in step with UndoSupport's target: each refresh, run when the target
 * changes, installs that target's undo action.
 */
package unnamed;

import javax.swing.AbstractButton;

class UndoButtonBinding implements UndoRefreshable {
   private UndoSupport owner;
   private AbstractButton button;

   UndoButtonBinding(UndoSupport owner, AbstractButton button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
public final void refresh() {
      this.button.setAction(this.owner.target.getUndoAction());
   }
}
