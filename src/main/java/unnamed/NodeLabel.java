/*
 * Holds a note's HTML text, optional number and font, and computes from them on demand a styled
 * document, a wrapped layout, a padded size and a pre-rendered image. Each result is cached behind
 * a flag or null check; ensureSize and ensureImage build on ensureLayout. Setters drop only what
 * their input affects: text or font drops everything, the number drops layout, image and size, and
 * bounds drop only the size caches.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.app.HtmlUtils;
import com.lorrerel.app.StyledDocumentIterator;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.PathCache;
import com.lorrerel.graphics.RenderBuffer;
import com.lorrerel.ui.DomToDocument;
import com.lorrerel.ui.HtmlEditorKit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.io.StringReader;
import java.text.AttributedString;

import javax.swing.JComponent;
import javax.swing.text.DefaultStyledDocument;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

final class NodeLabel {
	public static final FontSpec2 defaultFont = new FontSpec2("SansSerif", 0, 12);

	private String text = "";
	FontSpec2 fontSpec;
	private FontRenderContext fontContext;

	private boolean parsed;
	private AttributedString attributedText;

	private Integer value;
	private double valueWidth;
	private Vector2 textSize;

	private boolean sized;

	private Rect2d bounds;
	private Vector2 paddedSize;
	private Rect2d paddedBounds;

	private boolean laidOut;
	private DefaultStyledDocument styledDocument;
	private WrappedText textLayout;
	private Vector2 layoutSize;

	private RenderBuffer image;
	private Rect2d imageBounds;

	/**
	 * The badge is 10 wide for one character plus 5 for each extra one, and 10 high; e.g. 123
	 * gives 20 by 10, and null gives 10 by 10.
	 */
	public static Vector2 measureValue(Integer value) {
		double valueWidth;
		if (value != null) {
			valueWidth = 10. + 5. * (value.toString().length() - 1);
		} else {
			valueWidth = 10.;
		}

		return new Vector2(valueWidth, 10.);
	}

	public NodeLabel(JComponent component, String text, Integer value, FontSpec2 fontSpec, Rect2d frame) {
		// JComponent.getGraphics returns null while the component is not displayable, so a label
		// needs a displayable component for its font render context.
		this.fontContext = ((Graphics2D)(component.getGraphics()))
		.getFontRenderContext();

		this.setFontSpec((fontSpec != null) ? fontSpec : defaultFont);

		this.setText(text);
		this.setValue(value);

		if (frame != null) {
			setBounds(frame);
		}
	}

	private void ensureLayout() {
		if (!laidOut) {
			if (!parsed) {
				styledDocument = (DefaultStyledDocument)(new HtmlEditorKit().createDefaultDocument());
				try {
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					// the label text is not trusted: keep external entities and DTDs out
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
					// The text is parsed as XML and only the document's first child is converted
					// into the styled document, using the label font as base.
					Document document = documentBuilder.parse(new InputSource(new StringReader(this.text)));
					DomToDocument nodeLoader = new DomToDocument(styledDocument, fontSpec.createFont());
					Node defaultNode = document.getFirstChild();
					nodeLoader.convert(defaultNode);
					StyledDocumentIterator iterator = new StyledDocumentIterator(styledDocument);
					attributedText = new AttributedString(iterator);
				} catch (Exception e) {
					attributedText = new AttributedString("");
					styledDocument = null;
				}
				parsed = true;
			}

			textLayout = new WrappedText(fontContext, fontSpec.createFont(), new LabelMeasurer(this));
			textLayout.setAdjustFirstLine(false);

			textSize = measureValue(value);
			// A nonzero number reserves its badge width plus 3; e.g. 7 gives 13, while 0 or null
			// gives 0.
			if (value != null && value != 0) {
				valueWidth = textSize.x + 3.;
			} else {
				valueWidth = 0;
			}

			// Text wraps at the node width of 32; the size then grows by the label insets, the
			// badge margin and the badge width.
			layoutSize = textLayout.layout(attributedText, GraphNodeShape.nodeWidth).size.minus(GraphNodeShape.labelInsets.negate());
			layoutSize = layoutSize.plus(GraphNodeShape.badgeMargin.x + valueWidth, GraphNodeShape.badgeMargin.y);

			laidOut = true;
		}
	}

	private void ensureImage() {
		if (image == null) {
			ensureLayout();

			// The image covers the laid-out text, outset by the badge margin and widened by the
			// badge width, cut to whole pixels by the int cast.
			Rect2i intBounds = textLayout.getBounds().roundOutward().toRect2i().insetBy(-GraphNodeShape.badgeMargin.x, -GraphNodeShape.badgeMargin.y);
			intBounds = new Rect2i(intBounds.origin, new Vector2i(intBounds.size.x + (int) valueWidth, intBounds.size.y));
			imageBounds = intBounds.toRect2d();
			image = PathCache.getInstance().obtain(intBounds.size, intBounds.size.scale(1.5), 6);
			Graphics2D g = image.getGraphics2D();
			GraphicsUtils.enableQualityHints(g);

			// Translating by the bounds origin maps it to the image's 0,0; the text is drawn
			// shifted right by valueWidth, leaving the left strip for the number.
			g.translate(-intBounds.origin.pointX, -intBounds.origin.pointY);
			g.setColor(Color.BLACK);
			textLayout.draw(g, new Point2(valueWidth, 0.));

			if (value !=null && value != 0) {
				g.setFont(GraphNodeShape.badgeFont);
				GraphicsUtils.drawTextAligned(g, value.toString(), new Point2(0., -1.), 73);
			}
		}
	}

	private void ensureSize() {
		if (!sized) {
			ensureLayout();
			// The padded size never drops below nodeSize; e.g. a 25 by 14 layout is padded to 32
			// by 20.
			paddedSize = new Vector2(layoutSize.x, layoutSize.y).max(GraphNodeShape.nodeSize);
			sized = true;
		}
	}

	private void clearCachedBounds() {
		sized = false;
		paddedSize = null;
		paddedBounds = null;
	}

	private void invalidateLayout() {
		laidOut = false;
		if (image != null) {
			PathCache.getInstance().recycle(image);
			image = null;
		}
		this.sized = false;
		clearCachedBounds();
	}

	private void invalidateAll() {
		parsed = false;
		invalidateLayout();
	}

	public final void setBounds(Rect2d bounds) {
		// New bounds leave the layout alone, since wrapping uses the fixed node width, and only
		// clear the size caches.
		if (MiscUtils.safeNotEquals(this.bounds, bounds)) {
			this.bounds = bounds;
			clearCachedBounds();
		}
	}

	public final void setValue(Integer value) {
		if (MiscUtils.safeNotEquals(value, this.value)) {
			this.value = value;
			invalidateLayout();
		}
	}

	public final Integer getValue() {
		return value;
	}

	public final double getValueWidth() {
		return valueWidth;
	}

	public final void setText(String textIn) {
		String text = textIn != null ? textIn : "";
		text = HtmlUtils.prepareText(text);

		if (!this.text.equals(text)) {
			this.text = text;
			invalidateAll();
		}
	}

	public final String getText() {
		return text;
	}

	public final void setFontSpec(FontSpec2 fontSpec) {
		// Unlike the other setters, this always drops every cache, even for the same font.
		this.fontSpec = fontSpec;
		invalidateAll();
	}

	public final FontSpec2 getFontSpec() {
		return fontSpec;
	}

	public final WrappedText getTextLayout() {
		ensureLayout();
		return textLayout;
	}

	public final RenderBuffer getImage() {
		ensureImage();
		return image;
	}

	public final Rect2d getImageBounds() {
		ensureImage();
		return imageBounds;
	}

	public final Rect2d getPaddedBounds() {
		if (paddedBounds == null) {
			ensureSize();
			// The padded bounds are simply the bounds last given to setBounds, or null if none
			// were given; ensureSize runs first so paddedSize is ready.
			paddedBounds = bounds;
		}
		return paddedBounds;
	}

	public final DefaultStyledDocument getStyledDocument() {
		ensureLayout();
		return styledDocument;
	}

	public final Vector2 getPaddedSize() {
		ensureSize();
		return paddedSize;
	}
}
