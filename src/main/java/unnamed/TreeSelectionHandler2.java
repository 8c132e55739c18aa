/*
 * Forwards tree selection changes to the dialog while it is visible, using the lead path. Clearing
 * the selection passes null; a new node also moves keyboard focus to the name field.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

final class TreeSelectionHandler2 implements TreeSelectionListener
{
	private NodePropertiesDialog	dialog;

	TreeSelectionHandler2(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void valueChanged(TreeSelectionEvent event)
	{
		if (dialog.isVisible())
		{
			TreePath newSelectionPath = event.getNewLeadSelectionPath();

			if (newSelectionPath == null)
			{
				dialog.selectNode(null);
			}
			else
			{
				// Every tree node must be a NamedToggle or this cast throws.
				NamedToggle node = (NamedToggle) newSelectionPath.getLastPathComponent();
				dialog.selectNode(node);

				dialog.getNameField().requestFocusInWindow();
			}
		}
	}
}
