/*
 * Base action whose properties are applied from an ActionResource. The resource is either passed
 * in or built from a resource name, a ResourceHelper and optional shortcuts. Unless a subclass
 * overrides actionPerformed, activating the action shows a message dialog with its name.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import com.lorrerel.ResourceHelper;

@SuppressWarnings("serial")
public abstract class UnimplementedAction extends AbstractAction
{
	/* *** Constructors */

	public UnimplementedAction(final ActionResource actionResource)
	{
		actionResource.applyToAction(this);
	}

	public UnimplementedAction(final String resName, final ResourceHelper rh)
	{
		ActionResource actionResource = new ActionResource(resName, rh);
		actionResource.applyToAction(this);
	}

	public UnimplementedAction(final String resName, final ResourceHelper rh, final String... shortcuts)
	{
		ActionResource actionResource = new ActionResource(resName, rh, shortcuts);
		actionResource.applyToAction(this);
	}

	/* *** Methods */

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// With a null parent, JOptionPane places the dialog over a default frame.
		JOptionPane.showMessageDialog(null, " Menu Item \"" + getValue(Action.NAME) + "\" Not Yet Written");
	}
}
