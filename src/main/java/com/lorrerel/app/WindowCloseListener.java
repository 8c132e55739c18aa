package com.lorrerel.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends the frame's close request to the owner's closeWithPrompt, because frames do nothing on
 * close by themselves, and detaches itself from the owner's frame once a window close completes.
 */
final class WindowCloseListener extends WindowAdapter {
  private DocumentWindow owner;

  WindowCloseListener(DocumentWindow owner) {
    this.owner = owner;
  }

  @Override
  public final void windowClosing(WindowEvent evt) {
    owner.closeWithPrompt();
  }

  @Override
  public final void windowClosed(WindowEvent evt) {
    owner.frame.removeWindowListener(this);
  }
}
