/*
 * Toggle button for toolbar actions that shows a wait cursor while item-state listeners run. It
 * clears the cursor in a finally block, even when a listener throws.
 */
package com.lorrerel.ui;

import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.JToggleButton;

final class ToolToggleButton extends JToggleButton
	{
	ToolToggleButton(ActionToolBar toolbar, Action toggleAction)
		{
		super(toggleAction);
		}

	protected final void fireItemStateChanged(ItemEvent e)
		{
		try
			{
			CursorManager.showWaitCursor(this);
			super.fireItemStateChanged(e);
			}
		finally
			{
			CursorManager.hideWaitCursor(this);
			}
		}
	}
