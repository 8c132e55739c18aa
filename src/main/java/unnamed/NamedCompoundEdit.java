/*
 * CompoundEdit reporting the given name: end appends a NamedEdit carrying it while the edit is
 * still open, before super.end(), because CompoundEdit takes its presentation name from its last
 * edit.
 */
package unnamed;

import javax.swing.undo.CompoundEdit;

public class NamedCompoundEdit extends CompoundEdit {
   private String name;

   public NamedCompoundEdit(String presentationName) {
      this.name = presentationName;
   }

   @Override
public void end() {
      this.addEdit(new NamedEdit(this, this.name, (byte) 0));
      super.end();
   }

   public final String getName() {
      return this.name;
   }
}
