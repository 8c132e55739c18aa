/*
 * Listens on an action and keeps its short description in step with its name for as long as the
 * two still match.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

final class ActionPropertyListener implements PropertyChangeListener
	{
	private Action action;

	ActionPropertyListener(ActionToolBar toolbar, Action action)
		{
		this.action = action;
		}

	public final void propertyChange(PropertyChangeEvent e)
		{
		if (e.getPropertyName().equals("Name"))
			{
			String description = (String) action.getValue("ShortDescription");

			// A description that differs from the old name was set on its own, so it is left
			// unchanged.
			if (description == null || description.equals(e.getOldValue()))
				action.putValue("ShortDescription", e.getNewValue());
			}
		}
	}
