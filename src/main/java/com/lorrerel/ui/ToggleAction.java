/*
 * Action whose selection lives in a ToggleButtonModel kept in its values under "toggle";
 * getToggleModel returns that model, and actionPerformed does nothing.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

import javax.swing.JToggleButton;

public class ToggleAction extends UnimplementedAction {
	public ToggleAction(ActionResource ar) {
		super(ar);
		putValue("toggle", new JToggleButton.ToggleButtonModel());
	}

	public final JToggleButton.ToggleButtonModel getToggleModel() {
		return (JToggleButton.ToggleButtonModel) getValue("toggle");
	}
	
	// do nothing
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
