/*
 * Reloads the editor's note on each notification it is registered for: selection and change
 * events.
 */
package unnamed;

final class SelectionRefreshListener implements Observer {
  
  SelectionRefreshListener(NoteEditor e) {
    editor = e;
  }
  
  @Override
  public final void onNotification(Notification n) {
    editor.loadNote();
  }
  
  private NoteEditor editor;
}
