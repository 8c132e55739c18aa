/*
 * Passes the author token key to the preview's insertField when the menu item fires.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertAuthorListener implements ActionListener {
  private PrintPreview preview;

  InsertAuthorListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    preview.insertField("fl.token.author");
  }
}
