/*
 * A checkbox menu item that keeps its mnemonic in step with its Action and shows a wait cursor
 * while its item listeners run. setAction moves one MnemonicUpdateListener from the old action to
 * the new one. When the action's mnemonic, mnemonic index or name changes, that listener calls
 * configurePropertiesFromAction again, which also applies an Integer "Mnemonic Index" value as the
 * underlined position.
 */
package com.lorrerel.ui;

import java.awt.event.ItemEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JRootPane;

public class ActionCheckBoxMenuItem extends JCheckBoxMenuItem {
  /**
   * Created on the first setAction call and reused afterwards, so the same instance can be removed
   * from an old action and added to a new one.
   */
  private PropertyChangeListener actionListener;

  public ActionCheckBoxMenuItem(Action a) {
    super(a);
  }

  public ActionCheckBoxMenuItem(String text) {
    super(text);
  }

  @Override
  public void setAction(Action a) {
    Action oldAction = getAction();
    if (oldAction != null) {
      oldAction.removePropertyChangeListener(actionListener);
    }
    super.setAction(a);
    if (actionListener == null) {
      actionListener = new MnemonicUpdateListener(this);
    }
    if (getAction() != null) {
      getAction().addPropertyChangeListener(actionListener);
    }
  }

  @Override
  protected void configurePropertiesFromAction(Action a) {
    super.configurePropertiesFromAction(a);
    Object mnemonicIndex = a == null ? null : a.getValue("Mnemonic Index");
    // Values that are not Integers are ignored, so the superclass's underline position stays.
    if (mnemonicIndex != null && mnemonicIndex instanceof Integer) {
      setDisplayedMnemonicIndex((Integer) mnemonicIndex);
    }
  }

  @Override
  public JRootPane getRootPane() {
    return AntialiasedMenuItem.findRootPane(this);
  }

  @Override
  protected void fireItemStateChanged(ItemEvent event) {
    try {
      CursorManager.showWaitCursor(this);
      // The finally block hides the cursor even when a listener throws, so CursorManager's nesting
      // count stays balanced.
      super.fireItemStateChanged(event);
    } finally {
      CursorManager.hideWaitCursor(this);
    }
  }

  @Override
  public void setModel(ButtonModel model) {
    // The new model is set up again from the current action, including the mnemonic index.
    super.setModel(model);
    Action action = getAction();
    if (action != null) {
      configurePropertiesFromAction(action);
    }
  }
}
