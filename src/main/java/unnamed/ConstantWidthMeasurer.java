/*
 * Text measurer that reports the same fixed width for every string, plain or attributed;
 * ShapeLabel passes it the font size.
 */
package unnamed;

import java.text.AttributedString;

public final class ConstantWidthMeasurer implements TextMeasurer {

	private int width;

	ConstantWidthMeasurer(final int width) {
		this.width = width;
	}

	@Override
	public final float measureString(final String s) {
		return width;
	}

	@Override
	public final float measureAttributed(final AttributedString as) {
		return width;
	}

}
