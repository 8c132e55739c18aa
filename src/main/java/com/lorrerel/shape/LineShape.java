/*
 * Gives a straight segment between two points its bounds, hit-distance, head and tail, tweening
 * and outline. All of these are computed from the single line field, which the constructor and
 * setLine replace, so every query reflects the latest segment. createOutline builds the geometry:
 * a butt-capped stroke of the segment, with optional arrowheads merged in at either end.
 * createFillShape and createStrokeShape differ only in how much width that outline adds.
 */
package com.lorrerel.shape;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;

import unnamed.Line2;
import unnamed.Point2;
import unnamed.Rect2d;

/**
 * A straight segment; head is line.end and tail is line.start, where their arrowheads are drawn.
 * Bounds, hit distance and outline all come from the current line.
 */
public final class LineShape extends EndedShape {
    /**
     * The line is stored as given, without the invalidate(true) call that setLine makes on later
     * changes.
     */
    public LineShape(PluginMarker marker, Line2 follow) {
        super(marker);
        line = follow;
    }

    /**
     * Every change after construction passes through here, so invalidate(true) runs whenever the
     * segment moves.
     */
    private void setLine(Line2 line) {
        this.line = line;
        invalidate(true);
    }

    @Override
    public final double distanceTo(final Point2 dot) {
        return line.distanceTo(dot);
    }

    @Override
    protected final Rect2d createBounds() {
        return new Rect2d(line.start, line.end);
    }

    @Override
    public final Point2 getHead() {
        return line.end;
    }

    @Override
    public final Point2 getTail() {
        return line.start;
    }

    /**
     * Both shapes must be LineShapes, or the casts below throw ClassCastException. Each of the
     * four endpoint coordinates is blended separately with MathUtil.lerp at t.
     */
    @Override
    public final void interpolate(
            AbstractShape fromShape,
            AbstractShape toShape,
            double t) {
        super.interpolate(fromShape, toShape, t);

        LineShape fromLine = (LineShape) fromShape;
        LineShape toLine = (LineShape) toShape;

        Line2 b = fromLine.line;
        Line2 e = toLine.line;

        // When both ends hold equal lines, setLine is skipped, so nothing is invalidated.
        if (!b.equals(e)) {
            Line2 new_l = new Line2(
                    MathUtil.lerp(t, b.start.x, e.start.x),
                    MathUtil.lerp(t, b.start.y, e.start.y),
                    MathUtil.lerp(t, b.end.x, e.end.x),
                    MathUtil.lerp(t, b.end.y, e.end.y));

            setLine(new_l);
        }
    }

    @Override
    public final boolean overlaps(final Rect2d buoy) {
        return super.overlaps(buoy);
    }

    /**
     * The faded copy's segment is collapsed to zero length, with both ends on dot.
     */
    @Override
    public final AbstractShape cloneFaded(final Point2 dot) {
        LineShape shape;
        shape = (LineShape) super.cloneFaded(dot);
        shape.setLine(new Line2(dot, dot));
        return shape;
    }

    /**
     * The stroke grows by addWidth on each side; for example, stroke width 2 with addWidth 3 gives
     * 2 + 3*2 = 8. Butt caps keep the stroked shape from extending past the endpoints, leaving the
     * ends to the arrowheads.
     */
    private Area createOutline(final double addWidth) {
        double width = getStrokeWidth();
        double outerWidth = width + addWidth * 2.0;
        BasicStroke pathStroke = new BasicStroke(
                (float) outerWidth,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_BEVEL);
        Line2D lineShape = new Line2D.Double(
                line.start.x,
                line.start.y,
                line.end.x,
                line.end.y);

        Area lineArea = null;
        Area allArea = null;

        lineArea = new Area(pathStroke.createStrokedShape(lineShape));
        // allArea and lineArea are the same Area object, so the arrowheads that applyTo merges
        // into lineArea end up in the returned shape.
        allArea = lineArea;

        Arrowhead arrowhead;

        arrowhead = getTailStyle();

        if (arrowhead != null) {
            // The line angle is turned by pi so the tail arrowhead points backward, away from the
            // head.
            double angle = MiscUtils.normalizeAngle(line.angle() + Math.PI);
            arrowhead.applyTo(lineArea, line.start, angle, width, addWidth);
        }

        arrowhead = getHeadStyle();

        if (arrowhead != null) {
            double angle = line.angle();
            arrowhead.applyTo(lineArea, line.end, angle, width, addWidth);
        }

        return allArea;
    }

    @Override
    public final Shape createFillShape() {
        return createOutline(0.0);
    }

    @Override
    public final Shape createStrokeShape() {
        // Unlike the fill, the stroke shape is widened on each side by the shadow size.
        return createOutline(getShadowSize());
    }

    private Line2 line;

}
