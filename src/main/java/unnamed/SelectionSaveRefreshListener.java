/*
 * Saves pending edits before reloading, so a refresh on the layout event keeps text typed since
 * the last save.
 */
package unnamed;

final class SelectionSaveRefreshListener implements Observer {
  
  SelectionSaveRefreshListener(NoteEditor e) {
    editor = e;
  }
  
  @Override
  public final void onNotification(Notification n) {
    if (editor.dirty) {
      String s = (editor.textComponent).getText();
      editor.noteStore.saveText(editor.document, s, editor.currentNote);
      editor.dirty = false;
    }
    editor.loadNote();
  }
  
  private NoteEditor editor;
}
