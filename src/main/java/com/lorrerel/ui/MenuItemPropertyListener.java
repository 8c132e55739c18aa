/*
 * Reapplies an action's properties to its menu item when the action's mnemonic key, mnemonic index
 * or name changes, so the displayed mnemonic index is recomputed too.
 */
package com.lorrerel.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

final class MenuItemPropertyListener implements PropertyChangeListener
	{
	private AntialiasedMenuItem menuItem;

	MenuItemPropertyListener(final AntialiasedMenuItem menuItem)
		{
		this.menuItem = menuItem;
		}

	public final void propertyChange(final PropertyChangeEvent e)
		{
		final String propertyName = e.getPropertyName();

		if ("MnemonicKey".equals(propertyName) || "Mnemonic Index".equals(propertyName) || "Name".equals(propertyName))
			{
			final Action action = menuItem.getAction();
			menuItem.configurePropertiesFromAction(action);
			}
		}
	}
