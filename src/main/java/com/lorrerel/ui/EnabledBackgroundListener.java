/*
 * Swaps a text component's background between the label and text field colors whenever its enabled
 * flag changes.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.JTextComponent;

final class EnabledBackgroundListener implements PropertyChangeListener {
  private JTextComponent component;

  EnabledBackgroundListener(JTextComponent component) {
    this.component = component;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent ev) {
    Object oldVal = ev.getNewValue();
    // A new value of FALSE means disabled; any other value restores the text field color.
    if (oldVal.equals(Boolean.FALSE)) {
      component.setBackground(UiUtils.LABEL_BACKGROUND);
    } else {
      component.setBackground(UiUtils.TEXT_FIELD_BACKGROUND);
    }
  }
}
