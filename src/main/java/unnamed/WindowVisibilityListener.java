/*
 * Shows the platform's frame at its off-screen position only while the application reports zero
 * visible windows, and hides it otherwise. owner.frame must be non-null when a notification
 * arrives.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.ui.Platform;

final class WindowVisibilityListener implements Observer {

  private Platform owner;

  WindowVisibilityListener(Platform platform) {
    owner = platform;
  }

  @Override
  public final void onNotification(Notification note) {
    boolean visible = AbstractApplication.getInstance().getVisibleWindowCount() == 0;
    if (visible) {
      owner.frame.setVisible(true);
      owner.frame.setLocation(-2220, -2220);
    } else
      owner.frame.setVisible(false);
  }

}
