/*
 * Pushes the completion control's value to the percent text and the document on any action. Unlike
 * PercentActionListener, it makes no "FINAL" check and does not reset the text colour.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PercentUpdateListener implements ActionListener {

	private ElementInspectorPanel owner;

	PercentUpdateListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (owner.updating) {
			return;
		}

		owner.updating = true;
		final double p = owner.percentInput.getValue();
		// For example, 0.5 shows as "50%".
		owner.percentField
		.setText(String.format("%d%%", (int) Math.round(p * 100.0)));

		((InspectorContainer2)owner.container).getProject().getFLDocument()
		.setCompletionOfSelection(Double.valueOf(p));

		owner.updating = false;
	}

}
