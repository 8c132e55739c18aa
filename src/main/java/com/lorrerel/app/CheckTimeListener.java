/*
 * Copies two property changes onto the UpdateCheckPanel held by the binding. A new scheduled time
 * is passed to the panel, and turning checking on or off redraws the panel's time label.
 */
package com.lorrerel.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.JLabel;

import unnamed.BindingOwner;
import unnamed.UpdateCheckPanel;

final class CheckTimeListener implements PropertyChangeListener
{
	private BindingOwner checkItem;

	CheckTimeListener(AbstractApplication app, BindingOwner checkItem) {
		this.checkItem = checkItem;
	}

	public final void propertyChange(PropertyChangeEvent e) {
		if ("scheduledCheckTime".equals(e.getPropertyName())) {
			Calendar time = (Calendar)e.getNewValue();
			((UpdateCheckPanel)checkItem.getTarget()).setScheduledCheckTime(time);
		} else if ("Checking Enabled Property".equals(e.getPropertyName())) {
			Boolean checkingValue = (Boolean)e.getNewValue();
			UpdateCheckPanel daClass = (UpdateCheckPanel)checkItem.getTarget();
			Calendar cal = null;

			// When checking is off, the label is shown with a null time instead of the stored
			// schedule.
			if (checkingValue.booleanValue()) {
				cal = daClass.getScheduledCheckTime();
			}

			UpdateCheckPanel.showCheckTime((JLabel)daClass.getTimeLabel(), cal);
		}
	}
}
