/*
 * Ends a colour pick on the first mouse release anywhere in the application. It clears
 * pickingColor, unregisters itself so later clicks are ignored, and writes the chooser's colour to
 * the document.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

final class ColorPickerEventListener implements AWTEventListener
{
	private NodePropertiesDialog	dialog;

	ColorPickerEventListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void eventDispatched(AWTEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_RELEASED)
		{
			dialog.pickingColor = false;
			Toolkit.getDefaultToolkit().removeAWTEventListener(dialog.colorPickerListener);
			dialog.commitColor();
		}
	}
}
