/*
 * Starts a colour pick when the chooser's selection changes. A global mouse listener is registered
 * once per pick, guarded by pickingColor. The selected class node is refreshed on every change,
 * while the colour itself is committed later, on mouse release.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ColorChangeListener implements ChangeListener
{
	private NodePropertiesDialog	dialog;

	ColorChangeListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void stateChanged(ChangeEvent e)
	{
		if (dialog.getColorChooser().isEnabled())
		{
			if (!dialog.pickingColor)
			{
				dialog.pickingColor = true;
				Toolkit.getDefaultToolkit().addAWTEventListener(dialog.colorPickerListener, AWTEvent.MOUSE_EVENT_MASK);
			}

			if (dialog.isNodeEditable() && dialog.selectedNode instanceof ClassNode)
			{
				dialog.refreshNode();
			}
		}
	}
}
