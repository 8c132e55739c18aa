/*
 * Copies each edit of the fuzzy text field into the fuzzy value control when the text parses as a
 * number from 0 to 1 inclusive. Inserts, removals and attribute changes all run the same check.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FractionFieldListener implements DocumentListener {

	private ElementInspectorPanel owner;

	FractionFieldListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	private void applyFraction() {
		if (owner.updating) {
			return;
		}

		final String val = owner.fuzzyField.getText();
		if (val.length() > 0) {
			try {
				final double p = Double.parseDouble(val);
				// For example, "0.25" sets 0.25, while "1.5", "-0.1", "abc" or empty text leave
				// the value unchanged.
				if ((p >= 0.0) && (p <= 1.0)) {
					owner.fuzzyValue.setValue(p);
				}
			} catch (final NumberFormatException e) {
			}
		}
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		applyFraction();
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		applyFraction();
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		applyFraction();
	}
}
