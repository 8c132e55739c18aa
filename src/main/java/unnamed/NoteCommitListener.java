/*
 * On notification, reloads the current note's text from the store when the store has that note,
 * ignoring the returned text.
 */
package unnamed;

final class NoteCommitListener implements Observer {
  
  NoteCommitListener(NoteEditor e) {
    editor = e;
  }
  
  @Override
  public final void onNotification(Notification n) {
    if (editor.noteStore.hasNote(editor.document, editor.currentNote)) {
      editor.noteStore.loadText(editor.document, editor.currentNote);
    }
  }
  
  private NoteEditor editor;
}
