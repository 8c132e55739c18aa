/*
 * Marks the owning editor dirty on every insert, remove or attribute change of the text document,
 * so the save observers later know to write the text back.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DirtyDocumentListener implements DocumentListener {
  
  DirtyDocumentListener(NoteEditor e) {
    editor = e;
  }
  
  @Override
  public final void insertUpdate(DocumentEvent e) {
    editor.dirty = true;
  }
  
  @Override
  public final void removeUpdate(DocumentEvent e) {
    editor.dirty = true;
  }
  
  @Override
  public final void changedUpdate(DocumentEvent e) {
    editor.dirty = true;
  }
  
  private NoteEditor editor;
}
