/*
 * Commits the completion control's value on its "FINAL" action: the text field shows it as a whole
 * percent in black, and the document's selection gets the fraction as its completion.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PercentActionListener implements ActionListener {

	private ElementInspectorPanel owner;

	PercentActionListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if ((owner.updating) || (!e.getActionCommand().equals("FINAL"))) {
			return;
		}

		final double p = owner.percentInput.getValue();
		// Rounds to the nearest percent, so 0.456 becomes "46%".
		owner.percentField
		.setText(String.format("%d%%", (int) Math.round(p * 100.0)));
		owner.percentField.setForeground(Color.BLACK);

		owner.updating = true;

		((InspectorContainer2)owner.container).getProject().getFLDocument()
		.setCompletionOfSelection(Double.valueOf(p));

		owner.updating = false;
	}
}
