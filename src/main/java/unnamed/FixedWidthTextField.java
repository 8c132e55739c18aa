/*
 * A text field held at a fixed pixel width while keeping the height its normal preferred size asks
 * for.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * A text field that keeps the given width, so a box layout neither stretches nor squeezes it.
 */
final class FixedWidthTextField extends JTextField
{
	private final int width;

	FixedWidthTextField(NodePropertiesDialog dialog, int width)
	{
		this.width = width;
	}

	@Override
	public final Dimension getPreferredSize()
	{
		// Only the width is replaced; the height still comes from the field's font and insets.
		return new Dimension(width, super.getPreferredSize().height);
	}

	@Override
	public final Dimension getMaximumSize()
	{
		// Returning the preferred size as the maximum stops layouts that honour maximum sizes from
		// stretching it.
		return getPreferredSize();
	}
}
