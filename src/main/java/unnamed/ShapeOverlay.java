/*
 * Overlay that previews a line between the selection's canvas start point and its end point. Each
 * onChanged builds a new LineShape from the current style fields, so setter calls take effect only
 * at the next change. Painting happens only while an end point is set, and the dirty region comes
 * from the shape's transform.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.Arrowhead;
import com.lorrerel.shape.LineShape;

import java.awt.Graphics2D;

public final class ShapeOverlay extends SelectionTracker {
    private static ColorRGB fillColor = ColorRGB.BLUE.darken(0.5);
    private LineShape shapeNode;
    /**
     * Head style for the line; pendingShape supplies the tail style and starts as null.
     */
    private Arrowhead shapeStyle = Arrowhead.DEFAULT;
    private Arrowhead pendingShape = null;
    /**
     * Defaults to the fill color, which is blue darkened by half.
     */
    private ColorRGB lineColor = fillColor;
    private double lineWidth = 4.;

    public ShapeOverlay(PanningScrollPane owner) {
        super(owner);
    }

    public final void setShapeStyle(Arrowhead shapeStyle) {
        this.shapeStyle = shapeStyle;
    }

    public final void setPendingShape(Arrowhead pendingShape) {
        this.pendingShape = pendingShape;
    }

    public final void setLineColor(ColorRGB lineColor) {
        this.lineColor = lineColor;
    }

    final void paintShape(Graphics2D g) {
        if (getEndPoint() == null) {
            return;
        }

        shapeNode.paintContent(g, false);
    }

    @Override
    protected final void onChanged() {
        // get my start/end points

        Point2i startPoint = getCanvasStartPoint();
        Point2i endPoint = getEndPoint();

        Arrowhead firstArrow = shapeStyle;
        Arrowhead secondArrow = pendingShape;

        // The shape is replaced on every change rather than updated, and its first argument is
        // passed as null.
        shapeNode = new LineShape(null, new Line2(startPoint.toPoint2d(), endPoint.toPoint2d()));

        shapeNode.setHeadStyle(firstArrow);
        shapeNode.setTailStyle(secondArrow);
        shapeNode.setStrokeColor(lineColor);
        shapeNode.setStrokeWidth(lineWidth);
    }

    @Override
    protected final Rect2i getDirtyRegion() {
        return shapeNode.getTransform().expandDefault(-2);
    }
}
