/*
 * Passes the name field's action event, fired on Enter, to the dialog's commitName, which does the
 * saving.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the typed name when Enter is pressed in the name field.
 */
final class EditorActionListener implements ActionListener
{
	private NodePropertiesDialog dialog;

	EditorActionListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		dialog.commitName();
	}
}
