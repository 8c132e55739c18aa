/*
 * Menu action that opens the preferences dialog of the Preferences2 it was built with; the key and
 * resource helper go to UnimplementedAction.
 */
package com.lannetia.app;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class PreferencesAction extends UnimplementedAction
{
  private Preferences2 preferences;

  PreferencesAction(Preferences2 p, String key, ResourceHelper lbl)
  {
    super(key, lbl);
    this.preferences = p;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.preferences.showPreferences();
  }
}
