/*
 * Measures any text, plain or attributed, as the label font's point size, ignoring its content and
 * length.
 */
package unnamed;

import java.text.AttributedString;

class LabelMeasurer implements TextMeasurer {
	private NodeLabel label;

	LabelMeasurer(NodeLabel label) {
		this.label = label;
	}

	@Override
	public final float measureString(String text) {
		return label.fontSpec.size;
	}

	@Override
	public final float measureAttributed(AttributedString attributedString) {
		return label.fontSpec.size;
	}
}
