/*
 * Shows one note as a rectangle on the graph canvas, with a NodeLabel supplying wrapped HTML text,
 * a number badge and a cached image of both. isModified copies the note text, visible number and
 * default note font from the FLDocument into the label, invalidating on change; drawText then
 * blits the image or draws directly. Several methods find the text origin the same way: the image
 * bounds are aligned within the padded bounds less labelInsets, then moved right past the badge.
 */
package unnamed;

import com.lorrerel.LinkHit;
import com.lorrerel.MiscUtils;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.RenderBuffer;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.RectangleShape;
import com.lorrerel.ui.HtmlEditorKit;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.net.URL;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;

public class GraphNodeShape extends RectangleShape implements DragToolFactory, Modifiable {
	/**
	 * Math.round yields 32, so nodes are 32 wide, which is also the wrap width NodeLabel lays text
	 * out at; nodeSize makes 32 by 20 the minimum.
	 */
	static final double nodeWidth = Math.round(32.3606797749979);
	static final Vector2 nodeSize = new Vector2(nodeWidth, 20.);
	static final Insets2 labelInsets = new Insets2(7., 7., 6., 2.0);
	static final Vector2i badgeMargin = new Vector2i(2, 2);
	static final Font badgeFont = new Font("SansSerif", Font.BOLD, 9);

	FLDocument document;
	GraphCanvas canvas;

	private NodeLabel label;
	private boolean dirty;

	public static FontSpec2 getDefaultFontSpec() {
		return NodeLabel.defaultFont;
	}

	public GraphNodeShape(NodeHolder nodeHolder, Rect2d frame, FLDocument document, GraphCanvas canvas) {
		super(nodeHolder, frame);

		this.document = document;
		this.canvas = canvas;
		this.dirty = true;

		setStrokeColor(NoteRenderer.STROKE_COLOR);
		setStrokeWidth(0.75);
		setFillColor(NoteRenderer.FILL_COLOR);

		label = new NodeLabel(this.canvas, null, null, null, frame);
	}

	/**
	 * Builds a free-standing shape at the origin, sized from a throwaway label whose value 0 adds
	 * no badge width. No node, document or canvas is set, so isModified and createTool, which read
	 * them, need the other constructor.
	 */
	public GraphNodeShape(JComponent component, String text, int pointSize, FontSpec2 fontSpec) {
		super(null, new Rect2d(Point2.ORIGIN, new NodeLabel(component, text, 0, fontSpec, null).getPaddedSize()));

		this.dirty = true;

		setStrokeColor(NoteRenderer.STROKE_COLOR);
		setStrokeWidth(0.75);
		setFillColor(NoteRenderer.FILL_COLOR);

		label = new NodeLabel(component, text, null, fontSpec, getBounds());
	}

	@Override
	public final void invalidate(boolean redraw) {
		assert SwingUtilities.isEventDispatchThread();
		super.invalidate(redraw);
	}

	@Override
	public final void interpolate(AbstractShape shape1, AbstractShape shape2, double time) {
		super.interpolate(shape1, shape2, time);

		dirty = true;
		// Snaps the font rather than blending it: before the midpoint the first shape's font is
		// used, from 0.5 on the second's; e.g. time 0.3 takes shape1.
		GraphNodeShape node = (time < 0.5) ? (GraphNodeShape)shape1 : (GraphNodeShape)shape2;
		updateFont(node.label.getFontSpec());
	}

	@Override
	public final AbstractShape cloneFaded(Point2 origin) {
		GraphNodeShape clone = (GraphNodeShape) super.cloneFaded(origin);
		Rect2d frame = new Rect2d(0, 0, 13, 13);
		frame = frame.centeredAt(origin);
		clone.setFrame(frame);

		return clone;
	}

	@Override
	public final FlagTool createTool(EventDispatcher parentDispatcher, Point2 point, boolean flagged, boolean selected, boolean overflow) {
		FlagTool flagTool;

		Rect2d imageBounds = label.getImageBounds();
		Rect2d paddedBounds = label.getPaddedBounds();
		// The view point is mapped into model coordinates, then made relative to the text origin
		// so it can be matched against the layout.
		Point2 canvasPoint = canvas.toModelPoint(point);
		Rect2d bounds = imageBounds.alignTo(paddedBounds.insetBy(labelInsets), 146);

		Point2 valueOrigin = bounds.origin.offset(label.getValueWidth(), 0.);
		Point2 textPoint = new Point2(canvasPoint.x - valueOrigin.x, canvasPoint.y - valueOrigin.y);

		LinkHit hit = null;
		int index = label.getTextLayout().charIndexAt(textPoint);
		if (index != -1) {
			DefaultStyledDocument styledDocument = label.getStyledDocument();
			AttributeSet attributeSet = styledDocument.getCharacterElement(index).getAttributes();
			Object urlObject = attributeSet.getAttribute(HtmlEditorKit.LINK_KEY);
			// Only characters carrying a real URL count; the INVALID_LINK_KEY marker is treated as
			// no link.
			if (urlObject != null && urlObject != HtmlEditorKit.INVALID_LINK_KEY) {
				URL url = (URL)urlObject;
				hit = new LinkHit(bounds, url);
			}
		}

		// Not flagged always gives a tool; flagged gives one only over a link. The URL is passed
		// only when overflow is set and a link was hit, e.g. flagged, link hit, no overflow yields
		// a tool with a null URL.
		if (!flagged || hit != null) {
			flagTool = new LinkAction(this, parentDispatcher, flagged, selected, (overflow && hit != null) ? (URL) hit.url : null);
		} else {
			flagTool = null;
		}

		return flagTool;
	}

	@Override
	public final void setFrame(Rect2d rectangle) {
		super.setFrame(rectangle);
		label.setBounds(rectangle);
	}

	public final Rect2d getLabelBounds() {
		Rect2d imageBounds = label.getImageBounds();
		Rect2d paddedBounds = label.getPaddedBounds();
		Rect2d bounds = imageBounds.alignTo(paddedBounds.insetBy(labelInsets), 146);
		return new Rect2d(bounds.origin.offset(label.getValueWidth(), 0.), bounds.size);
	}

	public final Rect2d getNodeBounds() {
		Rect2d nodeBounds;

		Integer value = label.getValue();
		// A null or zero number has no badge, so the result is Rect2d.EMPTY; e.g. number 42 gives
		// a 15 by 10 box at the aligned origin.
		if (value != null && value != 0) {
			Vector2 size = NodeLabel.measureValue(label.getValue());
			Rect2d imageBounds = label.getImageBounds();
			Rect2d paddedBounds = label.getPaddedBounds();
			Rect2d bounds = imageBounds.alignTo(paddedBounds.insetBy(labelInsets), 146);
			nodeBounds = new Rect2d(bounds.origin, size);
		} else {
			nodeBounds = Rect2d.EMPTY;
		}

		return nodeBounds;
	}

	public final Integer getValue() {
		return label.getValue();
	}

	public final Vector getHitSpans() {
		Vector hitSpans;

		Rect2d imageBounds = label.getImageBounds();
		Rect2d paddedBounds = label.getPaddedBounds();
		Rect2d bounds = imageBounds.alignTo(paddedBounds.insetBy(labelInsets), 146);
		Point2 origin = bounds.origin;
		Point2 valueOrigin = origin.offset(label.getValueWidth(), 0.);

		WrappedText textLayout = label.getTextLayout();
		hitSpans = textLayout.getLeftRuns(valueOrigin);

		return hitSpans;
	}

	public final FontSpec2 getFontSpec() {
		return label.getFontSpec();
	}

	@Override
	public final void setTag(Object object, ColorRGB colorRGB) {
	}

	private boolean updateFont(FontSpec2 fontSpec) {
		boolean modified = false;

		// Only a real change replaces the font, which resets all cached label layout, and redraws;
		// the result tells isModified whether anything changed.
		if (MiscUtils.safeNotEquals(fontSpec, label.getFontSpec())) {
			label.setFontSpec(fontSpec);
			invalidate(true);
			modified = true;
		}

		return modified;
	}

	@Override
	public final boolean isModified() {
		boolean modified = false;

		NodeHolder nodeHolder = (NodeHolder) getScene();
		ElementId elementId = nodeHolder.getElementId();

		String labelText = document.getNoteText(elementId, true);
		if (labelText == null) {
			labelText = "";
		}
		if (!labelText.equals(label.getText())) {
			label.setText(labelText);
			modified = true;
			invalidate(true);
		}

		Integer value = document.getVisibleNoteNumber(elementId);
		if (MiscUtils.safeNotEquals(value, label.getValue())) {
			label.setValue(value);
			modified = true;
			invalidate(true);
		}

		// The non-short-circuit | makes updateFont run even when the text or number already
		// changed.
		modified = modified | updateFont(document.getDefaultNoteFont());

		return modified;
	}

	public static Vector2 measureLabel(FLDocument document, ElementId elementId) {
		String labelText = document.getNoteText(elementId, true);
		Vector2 size;

		// Without note text the size is nodeSize; otherwise a throwaway label on the editor's
		// graph canvas is laid out to measure it, so the controller must be an
		// FLDocumentController.
		if (labelText == null){
			size = nodeSize;
		} else {
			Integer value = document.getVisibleNoteNumber(elementId);

			FLDocumentController controller = (FLDocumentController)document.getController();
			DocumentEditor editor = (DocumentEditor)controller.getEditor();
			GraphCanvas canvas = editor.getGraphCanvasView();

			NodeLabel label = new NodeLabel(canvas, labelText, value, document.getDefaultNoteFont(), null);

			size = label.getPaddedSize();
		}

		return size;
	}

	@Override
	public final void drawText(Graphics2D g, boolean currentTransform) {
		if (!dirty) {
			return;
		}

		WrappedText textLayout = label.getTextLayout();

		Rect2d imageBounds = label.getImageBounds();
		Rect2d paddedBounds = label.getPaddedBounds();

		Shape oldClip = null;
		// With no current transform the output is clipped to the padded bounds, and the old clip
		// is kept for restoring at the end.
		if (!currentTransform) {
			oldClip = g.getClip();
			g.clip(paddedBounds.toAwtRectangle());
		}

		Rect2d bounds = imageBounds.alignTo(paddedBounds.insetBy(labelInsets), 146);

		if (!currentTransform) {
			RenderBuffer image = label.getImage();
			Rect2i intBounds = bounds.roundOutward().toRect2i();

			// The bounds grow by badgeMargin on each side, then the size is cut back by twice the
			// margin, so the image keeps the text bounds' size but starts 2 up and left; e.g. 10,5
			// size 30x12 draws from 8,3 to 38,15.
			Rect2i badgeBounds = intBounds.insetBy(-badgeMargin.x, -badgeMargin.y);
			Point2i origin = badgeBounds.origin;
			Vector2i size = new Vector2i(badgeBounds.size.x - 2 * badgeMargin.x, badgeBounds.size.y - 2 * badgeMargin.y);

			g.drawImage(image, origin.pointX, origin.pointY, origin.pointX + size.x, origin.pointY + size.y, 0, 0, size.x, size.y, null);
		} else {
			// Under the current transform the text and badge are drawn directly in the auxiliary
			// colour instead of from the cached image.
			GraphicsUtils.applyColor(g, getAuxColor());
			textLayout.draw(g, bounds.origin.offset(label.getValueWidth(), 0.));

			Integer value = label.getValue();
			if (value != null && value != 0) {
				g.setFont(badgeFont);
				GraphicsUtils.drawTextAligned(g, value.toString(), bounds.origin, 73);
			}
		}

		if (!currentTransform) {
			g.setClip(oldClip);
		}
	}
}
