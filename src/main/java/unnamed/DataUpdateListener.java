/*
 * On any notification, flushes unsaved text of the selected note to the editor's note store and
 * clears the dirty flag.
 */
package unnamed;

final class DataUpdateListener implements Observer {
  
  DataUpdateListener(NoteEditor e) {
    editor = e;
  }
  
  @Override
  public final void onNotification(Notification n) {
    if ((editor.currentNote!=null)&&(editor.dirty)) {
      editor.noteStore.saveText(editor.document, editor.textComponent.getText(), editor.currentNote);
      editor.dirty = false;
    }
  }
  
  private NoteEditor editor;
}
