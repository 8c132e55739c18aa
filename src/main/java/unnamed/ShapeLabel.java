/*
 * Lays out and renders a node's text label, with an optional symbol on the left and room below for
 * a two-line date block sized by scale. Cached values sit in three layers: text (wrapped layout,
 * size and rendered image), symbol size, and layout (insets, offset and anchor bounds). Each
 * setter clears only the layers its change affects, and the getters rebuild them lazily through
 * ensureTextLayout and ensureBounds. The date metrics are static: they are measured once and
 * shared by every label.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.PathCache;
import com.lorrerel.graphics.RenderBuffer;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.project.FLDate;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class ShapeLabel implements Cloneable {

	static final Font plainFont = new Font("SansSerif", Font.PLAIN, 11);
	private boolean textValid;
	private WrappedText textLayout;
	private String text;
	private Vector2 textSize;
	private FontSpec2 font;
	private Font awtFont;
	private FontRenderContext fontRenderContext;
	private RenderBuffer cachedImage;
	private double scale;
	private Vector2 scaledSize;
	/**
	 * Static date-block metrics, filled in by the first ensureBounds call on any label.
	 */
	private static Vector2 baseSize;
	private static double leading;
	private static double textHeight;
	private static double textWidth;
	private Rect2d outerBounds;
	private Rect2d innerBounds;
	private boolean symbolSizeValid;
	private Symbol symbol = Symbol.NONE;
	private Vector2 symbolSize;
	private double symbolScale;
	private double offsetFraction;
	private boolean layoutValid;
	private Vector2 offset;
	private Insets2 bounds;
	private Rect2d anchor;
	private Rect2d anchorBounds;
	public static final FontSpec2 boldFont = new FontSpec2("SansSerif", Font.BOLD, 11);

	/**
	 * The render context is taken once here. The anchor is optional, but getAnchorBounds and
	 * getSymbolBounds need it.
	 */
	public ShapeLabel(final JComponent component, final String text, final FontSpec2 fontSpec, final double scale, final Rect2d anchor) {
		fontRenderContext = ((Graphics2D)component.getGraphics()).getFontRenderContext();
		if (anchor != null) setAnchor(anchor);
		setText(text);
		setFont(fontSpec != null ? fontSpec : boldFont);
		setScale(scale);
	}

	/**
	 * A label of its own for a cloned shape. The copy draws its own image, since invalidating
	 * recycles the image to the pool.
	 */
	final ShapeLabel copy() {
		try {
			ShapeLabel copy = (ShapeLabel) super.clone();
			copy.cachedImage = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	private void invalidateLayout() {
		layoutValid = false;
		anchorBounds = null;
	}

	private void invalidateSymbol() {
		symbolSizeValid = false;
		invalidateLayout();
	}

	private void invalidateText() {
		textValid = false;
		// The pooled image shows the old text, so it is returned to PathCache before the reference
		// is dropped.
		if (cachedImage != null) {
			PathCache.getInstance().recycle(cachedImage);
			cachedImage = null;
		}
		invalidateLayout();
	}

	public final void setText(final String text) {
		if (MiscUtils.safeNotEquals(this.text, text)) {
			this.text = text;
			invalidateText();
		}
	}

	public final FontSpec2 getFont() {
		return font;
	}

	public final void setFont(final FontSpec2 fontSpec) {
		if (MiscUtils.safeNotEquals(this.font, fontSpec)) {
			this.font = fontSpec;
			invalidateText();
		}
	}

	public final void setSymbol(final Symbol symbol) {
		if (MiscUtils.safeNotEquals(this.symbol, symbol)) {
			this.symbol = symbol;
			invalidateSymbol();
			// The text is invalidated as well, which also recycles the rendered image.
			invalidateText();
		}
	}

	public final void setSymbolScale(final double scale) {
		if (this.symbolScale != scale) {
			this.symbolScale = scale;
			invalidateLayout();
		}
	}

	public final void setOffsetFraction(final double offsetFraction) {
		if (this.offsetFraction != offsetFraction) {
			this.offsetFraction = offsetFraction;
			// Clears the symbol size and the layout, since the left inset depends on this
			// fraction.
			invalidateSymbol();
		}
	}

	private void ensureTextLayout() {
		if (textValid == false) {
			awtFont = font.createFont();
			// Every string measures as font.size wide, whatever its content.
			textLayout = new WrappedText(fontRenderContext, awtFont, new ConstantWidthMeasurer(font.size));
			textLayout.setAdjustFirstLine(true);
			// textSize is the wrapped text's size adjusted by GraphNodeShape2.LABEL_INSETS.
			textSize = textLayout.layoutSimple(text, 300).size.minus(GraphNodeShape2.LABEL_INSETS.negate());
			textValid = true;
		}
	}

	private void ensureBounds() {
		if (layoutValid == false) {
			ensureTextLayout();

			if (symbolSizeValid == false) {
				// Symbol size taken at 32, the same size that createSymbolBounds uses.
				symbolSize = symbol.getOffsetAt(32);
				symbolSizeValid = true;
			}

			// Measure a sample date once to size the date lines shared by all labels
			if (baseSize == null) {
				final BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
				final Graphics graphics = image.getGraphics();
				graphics.setFont(plainFont);
				final FontMetrics fontMetrics = graphics.getFontMetrics();
				final FLDate date = new FLDate(2222, 1, 22);
				final String name = GraphNodeShape2.DATE_FORMAT.format(date.date());
				final Rectangle2D bounds = fontMetrics.getStringBounds(name, graphics);
				textWidth = bounds.getWidth();
				textHeight = fontMetrics.getAscent() + fontMetrics.getDescent();
				leading = fontMetrics.getLeading();
				// The height fits two lines of the date plus one leading gap.
				baseSize = new Vector2(textWidth, 2 * textHeight + leading);
			}

			double left = GraphNodeShape2.DEFAULT_PADDING.topLeft.x;
			double top = GraphNodeShape2.DEFAULT_PADDING.topLeft.y;
			double bottom = GraphNodeShape2.DEFAULT_PADDING.bottomRight.y;
			offset = GraphNodeShape2.DEFAULT_SIZE;

			// When there is text, the top inset grows by the text height and offset is widened to
			// cover the text size.
			if (text != null) {
				top = GraphNodeShape2.DEFAULT_PADDING.topLeft.y + textSize.y;
				offset = textSize.max(GraphNodeShape2.DEFAULT_SIZE);
			}

			if (scale > 0) {
				// The date block grows in step with scale: a scale of 0.5 gives half of baseSize.
				scaledSize = Vector2.ZERO.lerp(baseSize, scale);
				bottom = GraphNodeShape2.DEFAULT_PADDING.bottomRight.y + scaledSize.y;
				offset = offset.max(scaledSize);
			}

			if (hasSymbol() && symbolScale > 0.0) {
				// The left inset makes room for the symbol, and shrinks as offsetFraction rises.
				// With symbolScale 1 and fraction 0.5 it reserves half of the symbol width plus
				// padding; with fraction 1 it reserves only the padding.
				left = GraphNodeShape2.DEFAULT_PADDING.topLeft.x + (symbolSize.x + GraphNodeShape2.DEFAULT_PADDING.topLeft.x) * symbolScale * (1.0 - offsetFraction);
				final Vector2 symBox = new Vector2(
						GraphNodeShape2.DEFAULT_PADDING.topLeft.x + symbolSize.x * symbolScale + GraphNodeShape2.DEFAULT_PADDING.bottomRight.x,
						(top + symbolSize.y + bottom) * symbolScale
						);
				// offset is widened to cover each part in turn: default size, text, date block and
				// symbol box.
				offset = offset.max(symBox);
			}

			bounds = new Insets2(left, top, GraphNodeShape2.DEFAULT_PADDING.bottomRight.x, bottom);
			layoutValid = true;
		}
	}

	private boolean hasSymbol() {
		if (symbol != Symbol.NONE) {
			return true;
		} else {
			return false;
		}
	}

	public final WrappedText getTextLayout() {
		ensureTextLayout();
		return textLayout;
	}

	public final RenderBuffer getImage() {
		if (cachedImage == null) {
			ensureTextLayout();
			final Rect2i rect = textLayout.getBounds().roundOutward().toRect2i().expandDefault(-2);
			// The image is sized to the text bounds, and the translate below maps the rect's
			// origin to pixel 0,0 so the whole text lands inside the image.
			cachedImage = PathCache.getInstance().obtain(rect.size, rect.size.scale(1.5), BufferedImage.TYPE_4BYTE_ABGR);
			final Graphics2D g = cachedImage.getGraphics2D();
			GraphicsUtils.enableQualityHints(g);
			g.translate(-rect.origin.pointX, -rect.origin.pointY);
			g.setColor(Color.BLACK);
			textLayout.draw(g, Point2.ORIGIN);
		}

		return cachedImage;
	}

	public final Vector2 getOffset() {
		ensureBounds();
		return offset;
	}

	public final Insets2 getBounds() {
		ensureBounds();
		return bounds;
	}

	public final void setAnchor(final Rect2d rect) {
		if (MiscUtils.safeNotEquals(this.anchor, rect)) {
			anchor = rect;
			anchorBounds = null;
		}
	}

	public final Rect2d getAnchorBounds() {
		if (anchorBounds == null) {
			ensureBounds();
			// Anchor width with the text height, placed at the anchor's origin; ensureBounds runs
			// first so that textSize exists.
			final Vector2 size = new Vector2(anchor.size.x, textSize.y);
			anchorBounds = new Rect2d(anchor.origin, size);
		}

		return anchorBounds;
	}

	public final void setScale(final double scale) {
		if (this.scale != scale) {
			this.scale = scale;
			invalidateLayout();
		}
	}

	public final Rect2d getOuterBounds() {
		if (outerBounds == null) {
			final Rect2d bounds = getInnerBounds();
			// Same x and size as the inner rect, but one line and one leading gap higher.
			outerBounds = new Rect2d(bounds.origin.x, bounds.origin.y - leading - textHeight, textWidth, textHeight);
		}

		return outerBounds;
	}

	public final Rect2d getInnerBounds() {
		// Depends only on the static date metrics, so it is computed once per label and no setter
		// clears it.
		if (innerBounds == null) {
			ensureBounds();
			// Sits up and to the left of the origin by 4 plus the text width, and by 4 plus one
			// line and leading.
			innerBounds = new Rect2d(-(4 + textWidth), -(4 + leading + textHeight), textWidth, textHeight);
		}

		return innerBounds;
	}

	private Rect2d createSymbolBounds() {
		Rect2d rect = null;

		if (hasSymbol()) {
			rect = symbol.getTransformedBounds(Point2.ORIGIN, 32);
		}

		return rect;
	}

	public final Rect2d getSymbolBounds() {
		Rect2d result = null;

		if (hasSymbol()) {
			final Rect2d symbolBox = createSymbolBounds();
			final double left = GraphNodeShape2.DEFAULT_PADDING.topLeft.x;
			final double centerOffset = (anchor.size.x - symbolBox.size.x) / 2.0;
			// Moves from the left padding at offsetFraction 0 to centered in the anchor at 1. For
			// example, anchor width 100, symbol width 32, padding 4 and fraction 0.5 give 4 + 0.5
			// × (34 − 4) = 19 from the anchor's left.
			final double x = anchor.origin.x + left + offsetFraction * (centerOffset - left);
			// Vertically centered on the anchor.
			final double y = anchor.centerY() - symbolBox.size.y / 2.0;
			result = new Rect2d(x, y, symbolBox.size.x, symbolBox.size.y);
		}

		return result;
	}

	public final Point2 getSymbolPoint() {
		// Subtracts the symbol's own bounds origin, so drawing at this point places its bounds at
		// getSymbolBounds. This works only when a symbol is set, since both bounds are null
		// without one.
		return getSymbolBounds().origin.minus(createSymbolBounds().origin.toVector());
	}

}
