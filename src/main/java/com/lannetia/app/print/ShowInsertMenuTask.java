/*
 * Runnable that only calls setVisible(true) on the menu it was given, so the menu's location must
 * already be set by whoever builds the task.
 */
package com.lannetia.app.print;

import javax.swing.JPopupMenu;

/** Shows the Insert menu, already placed at its button, once the click is processed. */
final class ShowInsertMenuTask implements Runnable {
  private JPopupMenu menu;

  ShowInsertMenuTask(PrintPreview preview, JPopupMenu menu) {
    this.menu = menu;
  }

  public final void run() {
    menu.setVisible(true);
  }
}
