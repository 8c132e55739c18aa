/*
 * Supplies the text shown in place of a note when the editor shows none.
 */
package unnamed;

public abstract interface MessageProvider {
  public abstract String getMessage(NoteEditor editor);
}
