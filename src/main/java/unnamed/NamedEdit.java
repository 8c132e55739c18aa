/*
 * Edit whose only behavior beyond AbstractUndoableEdit is reporting a fixed presentation name; the
 * owner and byte arguments are ignored.
 */
package unnamed;

import javax.swing.undo.AbstractUndoableEdit;

final class NamedEdit extends AbstractUndoableEdit {
   private String name;

   private NamedEdit(NamedCompoundEdit owner, String name) {
      this.name = name;
   }

   @Override
public final String getPresentationName() {
      return this.name;
   }

   NamedEdit(NamedCompoundEdit owner, String name, byte unused) {
      this(owner, name);
   }
}
