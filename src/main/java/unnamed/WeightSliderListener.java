/*
 * Mirrors slider moves into the weight text field with two decimals, so -0.5 becomes "-0.50". It
 * skips updates that the field itself started.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WeightSliderListener implements ActionListener
{
	private NodePropertiesDialog	dialog;

	WeightSliderListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		if (!dialog.weightUpdating)
		{
			dialog.weightUpdating = true;
			double weight = dialog.weightSlider.getValue();
			dialog.getWeightField().setText(String.format("%.2f", weight));
			dialog.weightUpdating = false;
		}
	}
}
