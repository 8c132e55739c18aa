/*
 * Button model for plain toolbar buttons that shows a wait cursor on the button while action
 * listeners run. It clears the cursor in a finally block, even if a listener throws.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

final class ToolButtonModel extends DefaultButtonModel
	{
	private AbstractButton button;

	ToolButtonModel(ActionToolBar toolbar, AbstractButton button)
		{
		this.button = button;
		}

	protected final void fireActionPerformed(ActionEvent e)
		{
		try
			{
			CursorManager.showWaitCursor(button);
			super.fireActionPerformed(e);
			}
		finally
			{
			CursorManager.hideWaitCursor(button);
			}
		}
	}
