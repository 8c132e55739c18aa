/*
 * Swaps the speed slider and its label between concrete and adaptive cards whenever the
 * adaptive-animation checkbox changes state.
 */
package com.lannetia.app;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SpeedToggleListener
  implements ChangeListener
{
  private Preferences2 preferences;

  SpeedToggleListener(Preferences2 p)
  {
    this.preferences = p;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    this.preferences.updateSpeedPage();
  }
}
