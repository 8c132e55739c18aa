/*
 * Pushes typed weight text into the slider on every insert, removal or attribute change, under the
 * weightUpdating guard.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class WeightDocumentListener implements DocumentListener
{
	private NodePropertiesDialog	dialog;

	WeightDocumentListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}
	
	private void updateWeight()
	{
		if (!dialog.weightUpdating)
		{
			// Set before touching the slider so the slider's own listener does not reformat the
			// text mid-typing.
			dialog.weightUpdating = true;

			String weightText = dialog.weightField.getText();

			// Empty, unparsable or out-of-range text such as "1.5" leaves the slider unchanged;
			// losing focus later rewrites the field from the slider.
			if (weightText.length() > 0)
			{
				try
				{
					double weight = Double.parseDouble(weightText);

					if ((weight >= -1.0) && (weight <= 1.0))
					{
						dialog.getWeightSlider().setValue(weight);
					}
				}
				catch (NumberFormatException e)
				{
				}
			}

			dialog.weightUpdating = false;
		}
	}

	public void changedUpdate(DocumentEvent documentevent)
	{
		updateWeight();
	}

	public void insertUpdate(DocumentEvent documentevent)
	{
		updateWeight();
	}

	public void removeUpdate(DocumentEvent documentevent)
	{
		updateWeight();
	}
}
