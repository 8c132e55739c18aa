/*
 * Turns a pick in the inspector's assignment combo into a resource-assignment mode for the
 * document's selection, then trims any extended entries from the combo.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.project.ResourceAssignment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * 
 * Assignment Type combo box type selection listener
 *
 */ 
final class AssignmentTypeListener implements ActionListener {

	private ElementInspectorPanel owner;

	AssignmentTypeListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.updating) {
			return;
		}

		final int n = owner.assignmentCombo.getSelectedIndex();
		// Indexes of 3 and higher change nothing. Below that, 0 and any index the switch doesn't
		// list (such as -1 for no selection) fall through to fixed effort, 1 gives fixed duration
		// and 2 gives fixed effort plus duration.
		if (n < 3) {
			ResourceAssignment assignment = ResourceAssignment.ASSIGN_FIXED_EFFORT;			
			switch (n) {
			default:
			case 0:
				break;
			case 1:
				assignment = ResourceAssignment.ASSIGN_FIXED_DURATION;

				break;
			case 2:
				assignment = ResourceAssignment.ASSIGN_FIXED_EFFORT_DURATION;
				break;

			}

			final DocumentEditor fc = ((InspectorContainer2)owner.container).getProject();
			// The updating flag is raised before the document changes, so this panel's listeners
			// that check it ignore events caused by the change; updateMode records which edit is
			// in progress.
			owner.updating = true;
			owner.updateMode = 5;
			fc.getFLDocument().setSelectionAssignment(assignment);
			
			if (owner.extendedAssignments) {
				// Item 4 is removed first so that item 3 keeps its index when it is removed.
				owner.assignmentCombo.removeItemAt(4);
				owner.assignmentCombo.removeItemAt(3);
				ElementInspectorPanel.updateDurationItems(owner, false);				
			}			
			owner.updating = false;
		}
	}
}
