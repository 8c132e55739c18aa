/*
 * Reapplies an ActionCheckBoxMenuItem's action properties whenever the action reports a change to
 * its mnemonic key, its "Mnemonic Index" value or its name, so the displayed mnemonic keeps up
 * with those changes.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class MnemonicUpdateListener implements PropertyChangeListener {
  private ActionCheckBoxMenuItem menuItem;

  MnemonicUpdateListener(ActionCheckBoxMenuItem menuItem) {
    this.menuItem = menuItem;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent e) {
    String name = e.getPropertyName();
    if ("MnemonicKey".equals(name) || "Mnemonic Index".equals(name) || "Name".equals(name)) {
      menuItem.configurePropertiesFromAction(menuItem.getAction());
    }
  }
}
