/*
 * Closes a window the way its default close operation says; UiUtils binds it to close keys.
 */
package com.lorrerel.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

final class WindowCloseAction extends AbstractAction {
  private int closeOperation; // JFrame, JDialog, etc.
  private Window window;

  WindowCloseAction(int windowCloseOperation, Window window) {
    super();
    closeOperation = windowCloseOperation;
    this.window = window;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    switch (closeOperation) {
    case JFrame.DO_NOTHING_ON_CLOSE:
      // Dispatching WINDOW_CLOSING leaves the decision to the window's listeners, as a title-bar
      // close would.
      WindowEvent closeEvent = new WindowEvent(window, WindowEvent.WINDOW_CLOSING);
      window.dispatchEvent(closeEvent);
      break;

    case JFrame.HIDE_ON_CLOSE:
      window.setVisible(false);
      break;

    case JFrame.DISPOSE_ON_CLOSE:
      window.dispose();
      break;

    // Any other value, EXIT_ON_CLOSE included, fails the assertion when assertions are enabled and
    // otherwise does nothing.
    default:
      assert (false) : "Unknown Default Close Operaion: " + closeOperation;
      break;
    }
  }
}
