/*
 * Turns a choice in the dialog's resource-assignment combo box into a document change for the
 * selected class node. It touches the document only when the chosen assignment differs from the
 * one the class already holds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorrerel.MiscUtils;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.app.FLDocument;

final class AssignmentActionListener implements ActionListener
{
	private NodePropertiesDialog	dialog;

	AssignmentActionListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void actionPerformed(ActionEvent actionevent)
	{
		if (dialog.isNodeEditable() && dialog.selectedNode instanceof ClassNode)
		{
			ClassNode classNode = (ClassNode) dialog.selectedNode;

			EntityClass ec;

			ec = classNode.getEntityClass();

			ResourceAssignment oldAssignment = ec.getAssignment();
			// Combo indexes 0, 1 and 2 follow the option order built in getAssignmentCombo. Index
			// 0, and any other index such as -1 when nothing is chosen, falls back to fixed
			// effort.
			int comboIndex = dialog.assignmentCombo.getSelectedIndex();
			ResourceAssignment assign = ResourceAssignment.ASSIGN_FIXED_EFFORT;

			if (comboIndex == 1)
			{
				assign = ResourceAssignment.ASSIGN_FIXED_DURATION;
			}
			else if (comboIndex == 2)
			{
				assign = ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION;
			}

			ResourceAssignment newAssignment = assign;

			if (MiscUtils.safeNotEquals(oldAssignment, newAssignment))
			{
				FLDocument document = (FLDocument) dialog.owner.getController().getDocument();
				document.setEntityClassDefaultResource(classNode.getEntityClass(), newAssignment);
				dialog.refreshNode();
			}
		}
	}
}
