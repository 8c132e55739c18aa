/*
 * Commits the amount control's value as the edge weight of the selection and reformats the text
 * field on the way.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DecimalActionListener implements ActionListener {

	private ElementInspectorPanel owner;

	DecimalActionListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only the "FINAL" action command commits; every other command from the control is
		// ignored.
		if ((owner.updating) || (!e.getActionCommand().equals("FINAL"))) {
			return;
		}

		final double p = owner.amountValue.getValue();
		// Two decimals are shown: a value of 2.5 appears as "2.50".
		owner.amountField.setText(String.format("%.2f", Double.valueOf(p)));
		owner.amountField.setForeground(Color.BLACK);

		owner.updating = true;

		((InspectorContainer2)owner.container).getProject().getFLDocument()
		.setSelectionEdgeWeight(p);

		owner.updating = false;

	}
}
