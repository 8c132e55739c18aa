/*
 * Resets a toolbar button's icon to the new action's "Large Icon" value whenever the button's
 * action is replaced.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;

final class ButtonIconListener implements PropertyChangeListener
	{
	private AbstractButton button;

	ButtonIconListener(ActionToolBar toolbar, AbstractButton button)
		{
		this.button = button;
		}

	public final void propertyChange(PropertyChangeEvent e)
		{
		// Expects the new action to be non-null.
		if (e.getPropertyName().equals("action"))
			button.setIcon((Icon) button.getAction().getValue("Large Icon"));
		}
	}
