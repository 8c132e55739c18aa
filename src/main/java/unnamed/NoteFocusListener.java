/*
 * Reacts only to permanent focus changes of the note's text component. On gain with a JTextPane,
 * it attaches the menu listener to the document's editor and adds the extra document listeners. On
 * loss it removes them again, then saves the current note's dirty text unless focus moved to a
 * component whose BLOCK_FOCUS_IN_TOOLBAR client property is TRUE.
 */
package unnamed;

import com.lorrerel.app.TextPaneSupport;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocumentController;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;

final class NoteFocusListener implements FocusListener {
  
  NoteFocusListener(NoteEditor e) {
    editor = e;
  }
  
  @Override
  public final void focusGained(FocusEvent e) {
    // Temporary changes, such as focus leaving with its window, are skipped, so the listeners are
    // not added or removed a second time.
    if (!e.isTemporary()) {
      if ((editor.textComponent instanceof JTextPane)) {
        // Assumes the document's controller and its editor have these types; otherwise the casts
        // throw.
        FLDocumentController dc = (FLDocumentController)editor.document.getController();
        DocumentEditor de = (DocumentEditor)dc.getEditor();
        TextPaneSupport.attachMenuListener(editor.menuListener, de);
        Iterator it = editor.documentListeners.iterator();
        while (it.hasNext()) {
          DocumentListener dl = (DocumentListener)it.next();
          editor.textComponent.getDocument().addDocumentListener(dl);
        }
      }
    }
  }
  
  @Override
  public final void focusLost(FocusEvent e) {
    if (!e.isTemporary()) {
      boolean ignore = false;
      if ((editor.textComponent instanceof JTextPane)) {
        TextPaneSupport.detachMenuListener(editor.menuListener);
        Iterator it = editor.documentListeners.iterator();
        while (it.hasNext()) {
          DocumentListener dl = (DocumentListener)it.next();
          editor.textComponent.getDocument().removeDocumentListener(dl);
        }
      }
      // When focus moves to a flagged toolbar component, the save is skipped and the edit stays
      // pending.
      Component c = e.getOppositeComponent();
      if (c instanceof JComponent) {
        if (((JComponent)c).getClientProperty("BLOCK_FOCUS_IN_TOOLBAR")==Boolean.TRUE) {
          ignore = true;
        }
      }
      if (!ignore) {
        if (editor.currentNote!=null) {
          if (editor.dirty) {
            editor.noteStore.saveText(editor.document, editor.textComponent.getText(), editor.currentNote);
            editor.dirty = true;
          }
        }
      }
    }
  }
  
  private NoteEditor editor;
}
