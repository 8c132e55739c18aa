/*
 * Runs as a PrivilegedAction that takes the dismisser off the toolkit's AWT event listeners, adds
 * it back through AddListenerAction, and returns that action's result.
 */
package unnamed;

import java.awt.Toolkit;
import java.security.PrivilegedAction;

/**
 * Installs the PopupDismisser afresh: an earlier registration is removed before it is added.
 */
final class InstallListenerAction implements PrivilegedAction
{
  private final PopupDismisser dismisser;
  private final Toolkit toolkit;

  InstallListenerAction(PopupDismisser dismisser, Toolkit toolkit) {
    this.dismisser = dismisser;
    this.toolkit = toolkit;
  }

  @Override
  public final Object run() {
    // Removing first means repeated installs never register the dismisser twice, so it gets each
    // event once.
    toolkit.removeAWTEventListener(dismisser);
    return new AddListenerAction(dismisser, toolkit).run();
  }
}
