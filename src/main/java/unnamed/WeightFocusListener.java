/*
 * On focus loss, rewrites the weight field from the slider with two decimals, so invalid typed
 * text such as "abc" reverts to the slider's value.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class WeightFocusListener implements FocusListener
{
	private NodePropertiesDialog	dialog;

	WeightFocusListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void focusGained(FocusEvent focusevent)
	{
	}

	public void focusLost(FocusEvent focusevent)
	{
		dialog.weightUpdating = true;
		double weight = dialog.weightSlider.getValue();
		dialog.weightField.setText(String.format("%.2f", weight));
		dialog.weightUpdating = false;
	}
}
