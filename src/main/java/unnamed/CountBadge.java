/*
 * Lazily measures a count's text in a bold 11-point font and derives the badge size and text
 * position from it. setBounds and setCount clear the cached values only when the input actually
 * changes. getSize, getTextOrigin and getBounds rebuild those values on demand.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

import com.lorrerel.MiscUtils;
import com.lorrerel.graphics.GraphicsUtils;

final class CountBadge {

	static final Font badgeFont = new Font("SansSerif", Font.BOLD, 11);
	private FontRenderContext fontRenderContext;
	private int count;
	private boolean sizeValid;
	private Vector2 size;
	private Point2 textOrigin;
	private Vector2 textSize;
	private Rect2d bounds;

	public CountBadge(final Component component, final int count, final Rect2d bounds) {
		// The render context is taken from the component's graphics once, so later measuring needs
		// no graphics.
		fontRenderContext = ((Graphics2D)component.getGraphics()).getFontRenderContext();
		this.count = count;
		if (bounds != null) setBounds(bounds);
	}

	private void ensureText() {
		if (sizeValid == false) {
			if (count != 0) {
				textSize = GraphicsUtils.getStringBounds(fontRenderContext, badgeFont, String.format("%d", count)).size;
			} else {
				textSize = Vector2.ZERO;
			}

			sizeValid = true;
		}
	}

	private void invalidate() {
		sizeValid = false;
		size = null;
		textOrigin = null;
	}

	public final void setBounds(final Rect2d rect) {
		if (MiscUtils.safeNotEquals(bounds, rect)) {
			bounds = rect;
			invalidate();
		}
	}

	public final void setCount(final int count) {
		if (this.count != count) {
			this.count = count;
			invalidate();
		}
	}

	public final Vector2 getSize() {
		if (size == null) {
			ensureText();

			// A count of 0 gives a zero text size, so the badge falls back to minBadgeSize.
			if (textSize.isNonPositive()) {
				size = ClassNodeShape.minBadgeSize;
			} else {
				// Pads the text by 12 in width and 8 in height, with at least the minimum width:
				// text of 6 by 13 gives 18 by 21, which is widened to 20 by 21.
				size = new Vector2(textSize.x + 12, textSize.y + 8);

				if (size.x < ClassNodeShape.minBadgeSize.x) {
					size = new Vector2(ClassNodeShape.minBadgeSize.x, size.y);
				}
			}
		}

		return size;
	}

	public final Point2 getTextOrigin() {
		if (textOrigin == null) {
			ensureText();
			// Centers the text horizontally within the badge, 4 below the badge top; this needs
			// bounds to have been set.
			textOrigin = new Point2(bounds.origin.x + (getSize().x - textSize.x) / 2.0, bounds.origin.y + 4);
		}

		return textOrigin;
	}

	public final Rect2d getBounds() {
		return new Rect2d(getTextOrigin(), textSize);
	}

}
