package com.lorrerel.ui;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.JMenu;

//
// MetaAction is a placeholder Action that only holds values: a LABEL or ACTIONRES and a list of SUBACTIONS.
// createMenu builds a JMenu from it, adding separators, nested MetaAction menus and plain actions.
//
public final class MetaAction implements Action
	{
	static
		{
		// A separator action is created on class load; the instance is not kept.
		new MetaAction("SEPARATOR", Boolean.TRUE);
		}

	private boolean enabled = true;

	private HashMap values;

	public MetaAction()
		{
		values = new HashMap();
		}

	public MetaAction(final String key, final Object value)
		{
		this();
		putValue(key, value);
		}

	public final Object getValue(final String key)
		{
		return values.get(key);
		}

	public final void putValue(final String key, final Object value)
		{
		values.put(key, value);
		}

	public final void setEnabled(final boolean enabled)
		{
		this.enabled = enabled;
		}

	public final boolean isEnabled()
		{
		return enabled;
		}

	/**
	 * No listeners are kept, so putValue and setEnabled notify nobody.
	 */
	public final void addPropertyChangeListener(final PropertyChangeListener listener)
		{
		}

	public final void removePropertyChangeListener(final PropertyChangeListener listener)
		{
		}

	public final void actionPerformed(final ActionEvent e)
		{
		// Intentionally does nothing.
		}

	/**
	 * SUBACTIONS must hold a non-null Action[]. Each entry becomes a separator, a nested menu or a
	 * plain menu item, in array order.
	 */
	private void addSubActions(final JMenu parentMenu)
		{
		Action[] subActions = (Action[]) getValue("SUBACTIONS");

		for (Action action : subActions)
			{
			// A MetaAction entry that has neither SEPARATOR true nor an Action[] under SUBACTIONS
			// adds nothing to the menu.
			if (action instanceof MetaAction)
				{
				Object value;
				// SEPARATOR is checked first, so an entry that has both keys becomes a separator.
				if ((value = action.getValue("SEPARATOR")) != null && (boolean)(Boolean) value == true)
					{
					parentMenu.addSeparator();
					}
				else if ((value = action.getValue("SUBACTIONS")) != null && value instanceof Action[])
					{
					try
						{
						// A nested entry without LABEL or ACTIONRES is printed and left out, and
						// the rest of the menu still builds.
						parentMenu.add(((MetaAction) action).createMenu());
						}
					catch (com.lorrerel.ui.MetaActionException e)
						{
						e.printStackTrace();
						}
					}
				}
			else
				{
				parentMenu.add(action);
				}
			}
		}

	/**
	 * LABEL takes precedence over ACTIONRES. Throws when neither is set.
	 */
	public final JMenu createMenu() throws MetaActionException
		{
		JMenu result = null;

		Object value;
		if ((value = getValue("LABEL")) != null)
			result = new JMenu((String) value);

		if (result == null && (value = getValue("ACTIONRES")) != null)
			result = new JMenu(new ResourceMetaAction(this, (ActionResource) value));

		if (result == null)
			{
			throw new com.lorrerel.ui.MetaActionException(this, "MetaAction must have either a LABEL or ACTIONRESOURCE defined");
			}

		addSubActions(result);

		return result;
		}
	}
