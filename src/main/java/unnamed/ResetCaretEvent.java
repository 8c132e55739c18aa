/*
 * Caret event whose dot and mark are both -1, sent by NoteEditor to report that no note text holds
 * a caret.
 */
package unnamed;

import javax.swing.event.CaretEvent;

final class ResetCaretEvent extends CaretEvent {
  
  public ResetCaretEvent(NoteEditor e, Object obj) {
    super(obj);
  }
  
  @Override
  public final int getDot() {
    return -1;
  }
  
  @Override
  public final int getMark() {
    return -1;
  }
}
