/*
 * Refreshes the owner's schedule label on each window activation by parsing the stored
 * AutoUpdateSchedule value into a Calendar and showing it.
 */
package com.lannetia.app;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;

import unnamed.ScheduleLabel;

final class ScheduleWindowListener extends WindowAdapter
{
  private ScheduleLabelAncestorListener owner;

  ScheduleWindowListener(ScheduleLabelAncestorListener ow)
  {
    this.owner = ow;
  }

  @Override
  public final void windowActivated(WindowEvent e)
  {
    // The event is not used, so this may be called with null.
    FLPreferenceData prefsData = FLPreferenceData.AutoUpdateSchedule;
    Calendar cal = ScheduleLabel.parseSchedule(prefsData.getValue());
    ScheduleLabel.showSchedule(this.owner.label, cal);
  }
}
