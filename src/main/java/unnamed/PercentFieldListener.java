/*
 * Parses each edit of the percent text field into a fraction for the completion control; inserts,
 * removals and attribute changes all run the same parse.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class PercentFieldListener implements DocumentListener {

	private ElementInspectorPanel owner;

	PercentFieldListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	private void applyPercent() {
		if (owner.updating) {
			return;
		}

		final String val = owner.percentField.getText();
		if (val.length() > 0) {
			try {
				final String sval = val.replace("%", "");
				// Any "%" is dropped and the number is floored before dividing: "45.7%" gives
				// 0.45, while "150" gives 1.5 and is ignored for falling outside 0 to 1. Text that
				// doesn't parse is ignored too.
				final double pd = Math.floor(Double.parseDouble(sval)) / 100;
				if ((pd >= 0.0) && (pd <= 1.0)) {
					owner.percentInput.setValue(pd);
				}
			} catch (final NumberFormatException e) {
			}
		}
	}

	@Override
	public final void changedUpdate(DocumentEvent e) {
		applyPercent();
	}

	@Override
	public final void insertUpdate(DocumentEvent e) {
		applyPercent();
	}

	@Override
	public final void removeUpdate(DocumentEvent e) {
		applyPercent();
	}
}
