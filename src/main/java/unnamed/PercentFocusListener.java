/*
 * Handles focus on the percent field. Gaining focus empties it for fresh input when the panel's
 * clearOnFocus flag is set, and losing focus writes the current completion value back as percent
 * text and to the document.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class PercentFocusListener implements FocusListener {

	private ElementInspectorPanel owner;

	PercentFocusListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void focusGained(FocusEvent e) {
		if (owner.clearOnFocus) {
			// Besides emptying the text, this also turns off editing on the completion control.
			ElementInspectorPanel.setPercentFieldEditing(owner, false);

			owner.percentField.setForeground(Color.BLACK);
			owner.percentField.setText("");
			owner.percentInput.setEditable(false);
		}
	}

	@Override
	public final void focusLost(FocusEvent e) {
		if (owner.updating) {
			return;
		}

		owner.updating = true;
		final double p = owner.percentInput.getValue();
		owner.percentField
		.setText(String.format("%d%%", (int) Math.round(p * 100.0)));

		((InspectorContainer2)owner.container).getProject().getFLDocument()
		.setCompletionOfSelection(Double.valueOf(p));

		owner.updating = false;
	}
}
