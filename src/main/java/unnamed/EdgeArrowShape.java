/*
 * Draws a dependency arrow as a Bezier path with the default arrowhead and, on stubs, a cap at one
 * end. arrowPosition picks both the end and the kind of cap: getArrowBounds gives the cap's box,
 * createBounds adds that box to the shape's bounds, and drawDecorations paints it.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.Arrowhead;
import com.lannetia.app.FLDocument;

import java.awt.Graphics2D;

/**
 * A dependency arrow of the chart, from a predecessor's bar to its successor's. A stub to an
 * element outside the shown rows carries a cap at its outer end: position 1 or 3 at the path's
 * start (the outside predecessor), 2 or 4 at its end (the outside successor); 1 and 2 mark a
 * milestone with a disc, 3 and 4 anything else with a square. Position 0 has no cap.
 */
public final class EdgeArrowShape extends ConfidenceShapeBase {
  private static final double CAP_SIZE = 6.0;
  private final int arrowPosition;

  public EdgeArrowShape(ElementId id, BezierPath path, int arrowPosition, FLDocument document, ChartCanvas chart) {
    super(id, path, document);
    this.arrowPosition = arrowPosition;
    this.setHeadStyle(Arrowhead.DEFAULT);
  }

  public final int getArrowPosition() {
    return this.arrowPosition;
  }

  /**
   * The cap's square around the outer end of a stub, or the empty rect at position 0.
   */
  public final Rect2d getArrowBounds() {
    if (this.arrowPosition == 0) { return Rect2d.EMPTY; }
    // Odd positions use the tail and even ones the head: position 3 with its tail at (100, 50)
    // gives the box (97, 47, 6, 6).
    Point2 end = this.arrowPosition % 2 == 1 ? this.getTail() : this.getHead();
    return new Rect2d(end.x - CAP_SIZE / 2, end.y - CAP_SIZE / 2, CAP_SIZE, CAP_SIZE);
  }

  /**
   * Returns the tip and the two barb ends of the arrowhead, as TransitionShape does.
   */
  public final Point2[] getArrowPoints() {
    Bezier2 segment = this.segment(this.segmentCount() - 1);
    // Adding pi turns the end tangent back along the path, so the two barbs spread behind the tip
    // at plus and minus barb.
    double angle = segment.tangentAt(1.0, this._offset).angle() + Math.PI;
    // Scale 1 and a stroke width of 2 give barbs 20 long.
    double length = 10 * this._scale * this.getStrokeWidth();
    double barb = 0.2792526803190927;
    return new Point2[] { segment.end,
        segment.end.offset(length * Math.cos(angle + barb), length * Math.sin(angle + barb)),
        segment.end.offset(length * Math.cos(angle - barb), length * Math.sin(angle - barb)) };
  }

  @Override
  protected final Rect2d createBounds() {
    // The union skips the empty box of position 0, so an arrow without a cap keeps the path's
    // bounds.
    return super.createBounds().unionIgnoringEmpty(this.getArrowBounds());
  }

  @Override
  public final void drawDecorations(Graphics2D g2) {
    Rect2d cap = this.getArrowBounds();
    if (this.arrowPosition == 1 || this.arrowPosition == 2) {
      g2.setColor(this.getStrokeColor().toAwtColor());
      // A disc of radius 3, half of CAP_SIZE, in the stroke colour; positions 3 and 4 fill the
      // square instead.
      GraphicsUtils.fillCircle(g2, cap.center(), CAP_SIZE / 2);
    } else if (this.arrowPosition != 0) {
      GraphicsUtils.fillRectangleShape(g2, cap, this.getStrokeColor());
    }
  }
}
