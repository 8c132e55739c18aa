/*
 * Handles a choice in the orientation combo box. It closes the popup, then rewrites the bias
 * combo's item texts and icons for the newly chosen orientation, keeping the stored bias selected.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import unnamed.Bias;
import unnamed.Orientation;

final class OrientationComboListener
  implements ActionListener
{
  private Preferences2 preferences;

  OrientationComboListener(Preferences2 p)
  {
    this.preferences = p;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    JComboBox updatedComboBox = (JComboBox)event.getSource();
    Object selectedObject = updatedComboBox.getSelectedItem();
    // The combo holds IconItem wrappers, so the Orientation is unwrapped with getItem.
    IconItem selectedItem = (IconItem)selectedObject;
    Orientation orientation = (Orientation)selectedItem.getItem();
    updatedComboBox.setPopupVisible(false);

    // The bias combo and its current value come from the static biasSetting.
    Preferences2.updateComboItems((JComboBox)Preferences2.biasSetting.getComponent(), (Bias)Preferences2.biasSetting.getValue(), orientation);
  }
}
