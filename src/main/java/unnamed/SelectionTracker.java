/*
 * Tracks a selection from a start point in view coordinates, converted through the scroll pane's
 * canvas, to an end point in canvas coordinates. setEndPoint repaints the union of the old and new
 * areas that a subclass reports through getDirtyRegion. scrollToVisible measures how far a point
 * lies beyond the visible area.
 */
package unnamed;

import java.awt.Rectangle;

public abstract class SelectionTracker {
	private PanningScrollPane view;
	private Vector2i offset;
	private Point2i startPoint;
	private Point2i endPoint;
	
	public final Point2i getEndPoint() {
		return this.endPoint;
	}
	
	public final Point2i getCanvasStartPoint() {
		ZoomableCanvas canvas = this.getCanvas();
		return canvas.viewToModelPoint(this.startPoint.toAwtPoint());
	}
	
	SelectionTracker(PanningScrollPane view) {
		this.offset = Vector2i.ZERO;
		this.view = view;
	}
	
	/**
	 * Clamps the point into the visible rectangle, less any visible scroll bars and shrunk by
	 * margin, and stores the offset from the clamped point to p, which is zero when p is already
	 * inside. Right and bottom are clamped first, so when twice the margin exceeds the width the
	 * left margin wins: width 15 and margin 10 end at r.x + 10.
	 */
	public final void scrollToVisible(Point2i p, int margin) {
		PanningScrollPane view = this.view;
		int margin1 = margin;
		Point2i p1 = p;
		PanningScrollPane view1 = view;
		int x = p1.pointX;
		int y = p1.pointY;
		Rectangle r = view1.getVisibleRect();
		if (view1.getVerticalScrollBar().isVisible()) {
			r.width -= view1.getVerticalScrollBar().getWidth();
		}

		if (view1.getHorizontalScrollBar().isVisible()) {
			r.height -= view1.getHorizontalScrollBar().getHeight();
		}

		assert r.width >= 0;

		assert r.height >= 0;

		int x1 = r.x + r.width - margin1;
		if (x > x1) {
			x = x1;
		}

		x1 = r.x + margin1;
		if (x < x1) {
			x = x1;
		}

		int y1 = r.y + r.height - margin1;
		if (y > y1) {
			y = y1;
		}

		y1 = r.y + margin1;
		if (y < y1) {
			y = y1;
		}

		this.offset = p1.offsetFrom(new Point2i(x, y));
	}
	
	public final void setEndPoint(Point2i endPoint) {
		// The old dirty region must be taken before endPoint changes, because getDirtyRegion reads
		// the current state.
		Point2i oldEndPoint = this.endPoint;
		Rect2i oldRegion = null;
		if (oldEndPoint != null) {
			oldRegion = this.getDirtyRegion();
		}

		if (endPoint != null) {
			this.endPoint = endPoint;
		} else if (oldEndPoint != null) {
			this.endPoint = null;
		}

		Rect2i newRegion;
		if (this.endPoint == null) {
			newRegion = null;
		} else {
			newRegion = this.getRegion();
			// onChanged runs only for a non-null end point, before the new dirty region is read.
			this.onChanged();
		}

		Rect2i dirtyRegion;
		if (oldEndPoint != null) {
			if (newRegion == null) {
				dirtyRegion = oldRegion;
			} else {
				Rect2i r = this.getDirtyRegion();
				dirtyRegion = r.union(oldRegion);
			}

			dirtyRegion = dirtyRegion.expandDefault(-2);
		} else {
			// Clearing an end point that was never set repaints nothing.
			if (newRegion == null) {
				return;
			}

			dirtyRegion = this.getDirtyRegion();
		}

		Rectangle dRect = dirtyRegion.toAwtRectangle();
		this.view.repaint(dRect);
	}
	
	protected abstract void onChanged();
	
	protected abstract Rect2i getDirtyRegion();
	
	protected final Rect2i getRegion() {
		if (this.endPoint == null) {
			return null;
		} else {
			ZoomableCanvas canvas = this.getCanvas();
			assert canvas != null : "Null Canvas for " + this.getClass();
			assert this.startPoint != null : "Null start point for " + this.getClass();
			Point2i c1 = canvas.viewToModelPoint(this.startPoint.toAwtPoint());
			// The view-to-model conversion may give null, and then there is no region either.
			return c1 == null ? null : new Rect2i(c1, this.endPoint);
		}
	}

	
	/**
	 * Throws ClassCastException if the viewport holds anything other than a ZoomableCanvas.
	 */
	private ZoomableCanvas getCanvas() {
		return (ZoomableCanvas)(this.view.getViewport().getView());
	}
	
	public final void setStartPoint(Point2i startPoint) {
		this.startPoint = startPoint;
	}
	
	public final Vector2i getOffset() {
		return this.offset;
	}
}
