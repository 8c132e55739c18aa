/*
 * Calls the dialog's commitName on every focus loss, a move to another window included, so the
 * name is saved without Enter.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Saves the typed name when the name field loses the focus.
 */
final class EditorFocusListener extends FocusAdapter
{
	private NodePropertiesDialog dialog;

	EditorFocusListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void focusLost(FocusEvent e)
	{
		dialog.commitName();
	}
}
