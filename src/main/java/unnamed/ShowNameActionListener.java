/*
 * Commits the show-name checkbox to the selected class through the dialog each time the user
 * toggles it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowNameActionListener implements ActionListener
{
	private NodePropertiesDialog	dialog;

	ShowNameActionListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.commitShowName();
	}
}
