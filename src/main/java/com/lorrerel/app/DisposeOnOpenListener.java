/*
 * Disposes a stored frame the first time the window it listens to opens, then detaches itself so
 * this runs only once.
 */
package com.lorrerel.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class DisposeOnOpenListener extends WindowAdapter {
  private JFrame frame;

  DisposeOnOpenListener(DocumentWindow owner, JFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void windowOpened(WindowEvent evt) {
    frame.dispose();
    evt.getWindow().removeWindowListener(this);
  }
}
