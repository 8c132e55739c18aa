/*
 * Puts the text under "fl.token.author" in place of the selection of the field whose button last
 * opened the inspector's insert menu, then focuses that field.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertAuthorListener implements ActionListener {
  private DocumentInspector _L;

  InsertAuthorListener(DocumentInspector i) {
    _L=i;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    Component c=_L.insertMenu.getInvoker();
    SearchFieldButton b=(SearchFieldButton)c;
    b.field.replaceSelection(DocumentInspector.res.getString("fl.token.author"));
    b.field.requestFocusInWindow();
  }
}
