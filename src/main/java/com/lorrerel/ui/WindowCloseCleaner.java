/*
 * When a window closes, removes its root pane's CursorManager entry and unregisters itself. The
 * window must be a RootPaneContainer, or the cast fails.
 */
package com.lorrerel.ui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.RootPaneContainer;

final class WindowCloseCleaner extends WindowAdapter {
  @Override
  public final void windowClosed(WindowEvent e) {
    Window window = e.getWindow();
    window.removeWindowListener(this);
    RootPaneContainer container = (RootPaneContainer) window;
    CursorManager.managers.remove(container.getRootPane());
  }
}
