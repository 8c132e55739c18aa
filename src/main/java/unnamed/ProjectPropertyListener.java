/*
 * Refreshes the dialog's fields from the document whenever the owner's getPreferences object
 * reports a property change.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ProjectPropertyListener implements PropertyChangeListener
{
	private NodePropertiesDialog	dialog;

	ProjectPropertyListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void propertyChange(PropertyChangeEvent evt)
	{
		// On any property change, refresh the current editor's data.
		if (dialog.currentEditor != null)
		{
			// Text is refreshed every time; colour, symbol and number are refreshed only when the
			// current editor supports them.
			dialog.currentEditor.updateText();

			if (dialog.currentEditor.canEditColor())
			{
				dialog.currentEditor.updateColor();
			}

			if (dialog.currentEditor.canEditSymbol())
			{
				dialog.currentEditor.updateSymbol();
			}

			if (dialog.currentEditor.canEditNumber())
			{
				dialog.currentEditor.updateNumber();
			}

			dialog.repaintPreview();
		}
	}

}
