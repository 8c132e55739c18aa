/*
 * Resource-configured action that MetaAction uses for a submenu; it overrides the base dialog, so
 * activating it does nothing.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

public final class ResourceMetaAction extends UnimplementedAction
	{
	public ResourceMetaAction(final MetaAction metaAction, final ActionResource actionResource)
		{
		super(actionResource);
		}

	public final void actionPerformed(final ActionEvent e)
		{
		// Intentionally does nothing.
		}
	}
