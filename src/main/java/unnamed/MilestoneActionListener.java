/*
 * Commits the milestone checkbox to the selected class through the dialog whenever the user
 * toggles the box.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MilestoneActionListener implements ActionListener
{
	private NodePropertiesDialog	dialog;

	MilestoneActionListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.commitMilestone();
	}
}
