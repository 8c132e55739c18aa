/*
 * On notification, writes the text component's contents to the note store under the current note
 * when dirty, then clears the flag.
 */
package unnamed;

final class DocumentSaveListener implements Observer {
  
  DocumentSaveListener(NoteEditor e) {
    editor = e;
  }
  
  @Override
  public final void onNotification(Notification n) {
    if (editor.dirty) {
      String s = (editor.textComponent).getText();
      editor.noteStore.saveText(editor.document, s, editor.currentNote);
      editor.dirty = false;
    }
  }
  
  private NoteEditor editor;
}
