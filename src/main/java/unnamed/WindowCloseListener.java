/*
 * Commits all pending edits whenever the dialog is deactivated, loses focus or is being closed, so
 * leaving the window saves changes. Once the window is disposed, the listener removes itself.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
	private NodePropertiesDialog	dialog;

	WindowCloseListener(NodePropertiesDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	public void windowDeactivated(WindowEvent windowevent)
	{
		dialog.commitEdits();
	}

	public void windowClosing(WindowEvent e)
	{
		dialog.commitEdits();
	}

	public void windowLostFocus(WindowEvent windowevent)
	{
		dialog.commitEdits();
	}

	public void windowClosed(WindowEvent windowevent)
	{
		windowevent.getWindow().removeWindowListener(this);
	}
}
