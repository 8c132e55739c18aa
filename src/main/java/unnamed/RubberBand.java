/*
 * Holds an arrow line from a start point to an end point, drawn 6 wide in the pane's border
 * colour. Whenever the selection changes, it asks the pane to repaint just the area that the old
 * and new arrows cover.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import com.lorrerel.shape.Arrowhead;
import com.lorrerel.shape.LineShape;

public final class RubberBand {
   private final PanningScrollPane view;
   private Rect2d bounds;
   private LineShape shape;
   private Point2i start;
   private Point2i end;
   private Point2i origin;

   public RubberBand(PanningScrollPane view) {
      this.view = view;
   }

   /**
    * A null start or end removes the arrow; the old arrow's area is then kept as a zero-size
    * rectangle at its origin so the repaint below still covers it. bounds is only needed for that
    * repaint and is cleared afterwards.
    */
   public final void setSelection(Point2i start, Point2i end) {
      Rect2d oldBounds = null;
      if (this.shape != null) {
         oldBounds = this.shape.getTransform().toRect2d();
      }

      this.start = start;
      this.end = end;
      if (this.start != null && this.end != null) {
         // origin keeps the latest end point for getOffset.
         this.origin = this.end;
         this.bounds = new Rect2d(this.start.toPoint2d(), this.end.toPoint2d());
      } else {
         this.bounds = null;
      }
      if (this.bounds != null) {
         this.shape = new LineShape(null, new Line2(this.start.toPoint2d(), this.end.toPoint2d()));
         this.shape.setStrokeColor(PanningScrollPane.borderColor);
         this.shape.setStrokeWidth(6.0D);
         this.shape.setHeadStyle(Arrowhead.DEFAULT);
      } else {
         if (oldBounds != null) {
            this.bounds = new Rect2d(oldBounds.origin.x, oldBounds.origin.y, 0.0D, 0.0D);
         }

         this.shape = null;
      }

      Rect2i dirtyRegion;
      if (oldBounds != null) {
         dirtyRegion = this.bounds.toRect2i().union(oldBounds.toRect2i());
         if (this.shape != null) {
            dirtyRegion = dirtyRegion.union(this.shape.getTransform());
         }

         dirtyRegion = dirtyRegion.expandDefault(-2);
      } else if (this.bounds != null) {
         dirtyRegion = this.bounds.toRect2i();
      } else {
         dirtyRegion = Rect2i.EMPTY;
      }

      this.bounds = null;
      Rectangle dRect = dirtyRegion.toAwtRectangle();
      this.view.repaint(dRect);
   }

   public final void paint(Graphics2D g) {
      if (this.shape != null) {
         g.setColor(PanningScrollPane.borderColor.toAwtColor());
         this.shape.paintContent(g, false);
      }

   }

   /**
    * Distance from the start point to the latest end point; it needs a selection set earlier,
    * since start and origin are read without checks.
    */
   public final Vector2i getOffset() {
      return this.origin.offsetFrom(this.start);
   }
}
