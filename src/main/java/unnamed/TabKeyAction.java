/*
 * Action bound to Tab and Shift-Tab, and to Enter in text fields; it only writes dirty text to the
 * store under the current note and clears the flag.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class TabKeyAction extends AbstractAction {
  
  TabKeyAction(NoteEditor e) {
    editor = e;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    if (editor.dirty) {
      editor.noteStore.saveText(editor.document, editor.textComponent.getText(), editor.currentNote);
      editor.dirty = false;
    }
  }
  
  private NoteEditor editor;
}
