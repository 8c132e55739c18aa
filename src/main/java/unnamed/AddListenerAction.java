/*
 * As a PrivilegedAction, this can be passed to AccessController.doPrivileged to register the
 * dismisser with the toolkit it was given.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.security.PrivilegedAction;

/**
 * Adds the PopupDismisser to the toolkit's global listeners for mouse and window events.
 */
final class AddListenerAction implements PrivilegedAction
{
  private final PopupDismisser dismisser;
  private final Toolkit toolkit;

  AddListenerAction(PopupDismisser dismisser, Toolkit toolkit) {
    this.dismisser = dismisser;
    this.toolkit = toolkit;
  }

  @Override
  public final Object run() {
    // One call with the combined mask delivers mouse, window and window-focus events to the same
    // listener.
    toolkit.addAWTEventListener(dismisser, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK | AWTEvent.WINDOW_FOCUS_EVENT_MASK);
    return null;
  }
}
