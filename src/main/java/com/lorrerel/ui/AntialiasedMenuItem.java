/*
 * Overrides a menu item's painting, action firing and root-pane lookup. An attached listener
 * reconfigures the item when the action's mnemonic or name changes. The displayed mnemonic index
 * is read from the action's "Mnemonic Index" value. Root-pane lookup walks from a popup's invoker
 * back up through nested menus.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;

import com.lorrerel.graphics.GraphicsUtils;

//
// Menu item that can paint with quality hints, shows a wait cursor while its action runs,
// and finds its root pane through the invoker of its popup menu.
//
public class AntialiasedMenuItem extends JMenuItem
	{
	/**
	 * The label constructors set this to true; the Action constructor leaves it false, so those
	 * items paint without quality hints.
	 */
	private boolean antialiased;

	/* *** Constructors */

	public AntialiasedMenuItem(final Action action)
		{
		super(action);
		// The action must be non-null, because getAction is dereferenced.
		configureActionProperties();
		}

	public AntialiasedMenuItem(final String label, final boolean antialias)
		{
		super(label);
		this.antialiased = true;
		}

	public AntialiasedMenuItem(final String label, final Icon icon, final boolean antialias)
		{
		super(label, icon);
		antialiased = true;
		}

	/* *** Methods */

	protected void fireActionPerformed(final ActionEvent event)
		{
		try
			{
			// The finally block clears the wait cursor even if a listener throws.
			CursorManager.showWaitCursor(this);
			super.fireActionPerformed(event);
			}
		finally
			{
			CursorManager.hideWaitCursor(this);
			}
		}

	protected void configurePropertiesFromAction(final Action action)
		{
		super.configurePropertiesFromAction(action);

		Object value;
		// Only an Integer value is applied; values of other types are ignored.
		if (action != null && (value = action.getValue("Mnemonic Index")) != null && value instanceof Integer)
			setDisplayedMnemonicIndex((Integer) value);
		}

	private void configureActionProperties()
		{
		MenuItemPropertyListener menuItemActionListener = new MenuItemPropertyListener(this);

		getAction().addPropertyChangeListener(menuItemActionListener);
		}

	public JRootPane getRootPane()
		{
		return findRootPane(this);
		}

	/**
	 * Returns null unless the item sits in a popup menu whose invoker is a JComponent.
	 */
	public static JRootPane findRootPane(final JMenuItem menuItem)
		{
		Container parent;

		if ((parent = menuItem.getParent()) instanceof JPopupMenu)
			{
			Component invoker;
			if ((invoker = ((JPopupMenu) parent).getInvoker()) instanceof JComponent)
				{
				return findRootPane((JComponent) invoker);
				}
			}

		return null;
		}

	/**
	 * A JMenu first tries its own root pane and falls back to its popup's invoker. Other menu
	 * items always go to the invoker, so an item in a submenu reaches the window's root pane
	 * through the chain of menus.
	 */
	public static JRootPane findRootPane(final JComponent component)
		{
		JRootPane rootPane;

		if (component instanceof JMenuItem)
			{
			if (component instanceof JMenu)
				{
				if ((rootPane = component.getRootPane()) == null)
					rootPane = findRootPane((JMenuItem) component);
				}
			else
				{
				rootPane = findRootPane((JMenuItem) component);
				}
			}
		else
			{
			rootPane = component.getRootPane();
			}

		return rootPane;
		}

	protected void paintComponent(final Graphics g)
		{
		if (antialiased)
			GraphicsUtils.enableQualityHints((Graphics2D) g);

		super.paintComponent(g);
		}
	}
