/*
 * Passes the page-number token key to the preview's insertField when the menu item fires.
 */
package com.lannetia.app.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class InsertPageNumberListener implements ActionListener {
  private PrintPreview preview;

  InsertPageNumberListener(PrintPreview preview) {
    this.preview = preview;
  }

  public final void actionPerformed(ActionEvent e) {
    preview.insertField("fl.token.page.number");
  }
}
