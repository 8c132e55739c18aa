/*
 * Draws a node shape with a numeric badge whose count is the document's entity index when entity
 * IDs are visible, and 0 otherwise. The count is kept both here and in a CountBadge, which sizes
 * the badge and places its text. setCount keeps the two in step, and setFrame passes each new
 * frame to the badge. isModified re-reads the index so callers can tell whether a redraw is due,
 * and interpolate switches the count at the halfway point instead of blending it.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.BorderShape;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

public final class ClassNodeShape extends BorderShape implements Modifiable {

	/**
	 * Smallest badge size; CountBadge uses it when the count is 0 or its text is narrow.
	 */
	static final Vector2 minBadgeSize = new Vector2(20, 16);
	private FLDocument document;
	private ElementId edge;
	private String label;
	private int count;
	private CountBadge badge;

	public ClassNodeShape(final NodeHolder holder, final ElementId edge, final Rect2d bounds, final FLDocument document) {
		super(holder, bounds, 4);
		this.edge = edge;
		this.document = document;
		setStrokeWidth(1.25);
		// Same rule as measureBadge and isModified, so all three agree on the count.
		count = document.isEntityIDVisible() ? document.getEntityIndex(edge) : 0;
		final DocumentEditor editor = (DocumentEditor) ((FLDocumentController) document.getController()).getEditor();
		badge = new CountBadge(editor.getCanvas(), count, bounds);
	}

	public final String getLabel() {
		// The label is built once and cached; if the entity class or title is missing, label stays
		// null and the lookup is retried on the next call.
		if (label == null) {
			String prefixID = null;
			final EntityClass entityClass = document.getEntityClass(edge);
			final String suffixID = document.getEntityTitle(edge);

			if ((entityClass != null) && (suffixID != null)) {
				prefixID = entityClass.getName();
				label = prefixID + " : " + suffixID;
			}
		}

		return label;
	}

	/**
	 * Sizes a badge before any shape exists; bounds can be null here because getSize depends only
	 * on the count.
	 */
	public static Vector2 measureBadge(final FLDocument document, final ElementId edge) {
		final int count = document.isEntityIDVisible() ? document.getEntityIndex(edge) : 0;
		final DocumentEditor editor = (DocumentEditor) ((FLDocumentController) document.getController()).getEditor();
		final CountBadge badge = new CountBadge(editor.getCanvas(), count, null);
		return badge.getSize();
	}

	@Override
	public final boolean isModified() {
		boolean modified = false;
		final int count = document.isEntityIDVisible() ? document.getEntityIndex(edge) : 0;
		// Side effect: a changed index is stored and pushed to the badge, so an immediate second
		// call returns false.
		modified |= setCount(count);
		return modified;
	}

	@Override
	public final void setFrame(final Rect2d rect) {
		super.setFrame(rect);
		badge.setBounds(rect);
	}

	private boolean setCount(final int count) {
		boolean modified = false;

		if (modified = this.count != count) {
			this.count = count;
			badge.setCount(count);
		}

		return modified;
	}

	public final Rect2d getBadgeBounds() {
		return badge.getBounds();
	}

	@Override
	public final void interpolate(final AbstractShape shape1, final AbstractShape shape2, final double k) {
		super.interpolate(shape1, shape2, k);
		final ClassNodeShape from = (ClassNodeShape) shape1;
		final ClassNodeShape to = (ClassNodeShape) shape2;
		// The count is an integer, so it jumps: k = 0.3 takes from.count, and k = 0.5 takes
		// to.count.
		final boolean useFirst = k < 0.5;
		final int fromCount = from.count;
		final int toCount = to.count;
		setCount(useFirst ? fromCount : toCount);
	}

	@Override
	public final void drawText(final Graphics2D graphics2D, final boolean finalPass) {
		if (count != 0) {
			graphics2D.setFont(CountBadge.badgeFont);
			final FontMetrics metrics = graphics2D.getFontMetrics();
			GraphicsUtils.applyColor(graphics2D, ColorRGB.BLACK);
			final Point2 point = badge.getTextOrigin();
			// The text origin marks the top of the text, so the ascent is added to reach the
			// baseline.
			graphics2D.drawString(String.format("%d", count), (float) point.x, (float) (point.y + metrics.getAscent()));
		}
	}

}
