/*
 * Clears the Swing menu selection path on every event the listener receives; which events those
 * are depends on the mask it is registered with.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

import javax.swing.MenuSelectionManager;

/**
 * On the Mac, where the menus stand in the system's menu bar, closes any open Swing menu path
 * once a menu command has run, as MacApplicationHandler does for the application menu.
 */
final class AppEventListener implements AWTEventListener {
  @Override
  public final void eventDispatched(AWTEvent event) {
    // The event is not examined; any delivered event closes every open menu.
    MenuSelectionManager.defaultManager().clearSelectedPath();
  }
}
