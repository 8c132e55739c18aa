/*
 * Maps saved symbol codes to flowchart outlines and turns a symbol into drawable layers. A static
 * table, filled from the enum when the class loads, takes a code to its SymbolType; generate looks
 * the code up, adds layers for that type's shape with the inherited thinStroke, and sets the
 * stroke colour. Unknown codes get the square layer from the superclass instead. Shapes are drawn
 * in small units around the origin, and most boxes share a height of 0.95 (y from -0.475 to
 * 0.475).
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import unnamed.Point2;
import unnamed.Rect2d;

public class FlowchartSymbolGenerator extends SymbolGenerator {

  /**
   * The flowchart symbols in menu order. Their names are the id codes that documents save. Each
   * shape is built when asked for, so either class may be loaded first.
   */
  public static enum SymbolType implements SymbolSpec {
    RECTANGLE("rectangle", FlowchartSymbolGenerator::getFrameShape),
    RECTANGLE_LINED("rectangle.lined", FlowchartSymbolGenerator::getFrameWithSideLinesShape),
    RECTANGLE_ROUND("rectangle.round", FlowchartSymbolGenerator::getRoundedFrameShape),
    CIRCLE("circle", FlowchartSymbolGenerator::getCircleShape),
    CIRCLE_DOUBLE("circle.double", FlowchartSymbolGenerator::getDoubleCircleShape),
    LOZENGE("lozenge", FlowchartSymbolGenerator::getDiamondShape),
    HEXAGON("hexagon", FlowchartSymbolGenerator::getHexagonShape),
    OVAL("oval", FlowchartSymbolGenerator::getPillShape),
    PARALLELOGRAM("parallelogram", FlowchartSymbolGenerator::getParallelogramShape),
    TRAPEZOID_DOWN("trapezoid.down", FlowchartSymbolGenerator::getTrapezoidShape),
    SQUARE("square", FlowchartSymbolGenerator::getSquareShape),
    SQUARE_LINED("square.lined", FlowchartSymbolGenerator::getSquareWithInnerLinesShape),
    CRYSTAL("crystal", FlowchartSymbolGenerator::getSmallDiamondShape),
    PENTAGON("pentagon", FlowchartSymbolGenerator::getPentagonShape),
    OCTAGON("octagon", FlowchartSymbolGenerator::getOctagonShape),
    TRIANGLE_UP("triangle.up", FlowchartSymbolGenerator::getUpTriangleShape),
    TRIANGLE_DOWN("triangle.down", FlowchartSymbolGenerator::getDownTriangleShape),
    DISPLAY("display", FlowchartSymbolGenerator::getLeftPointedShape),
    DOCUMENT("document", FlowchartSymbolGenerator::getWavyBottomShape),
    RECTANGLE_BOW_LEFT("rectangle.bow.left", FlowchartSymbolGenerator::getOpposedCurvesShape),
    RECTANGLE_BOW_OUT("rectangle.bow.out", FlowchartSymbolGenerator::getParallelCurvesShape),
    SLANT("slant", FlowchartSymbolGenerator::getSlantedTopShape),
    SQUARE_CIRCLE("square.circle", FlowchartSymbolGenerator::getHalfRoundShape),
    CYLINDER("cylinder", FlowchartSymbolGenerator::getHorizontalCylinderShape),
    CARD("card", FlowchartSymbolGenerator::getClippedCornerShape),
    TAPE("tape", FlowchartSymbolGenerator::getWavyBandShape),
    STRIP("strip", FlowchartSymbolGenerator::getCircleWithBarShape),
    CONNECTOR_OFF_PAGE("connector.off.page", FlowchartSymbolGenerator::getDownPointerShape),
    CONNECTOR_ON_PAGE("connector.on.page", FlowchartSymbolGenerator::getSmallCircleShape);

    private String name;
    /**
     * Run again on every getShape call, and each supplier here builds new geometry, so every call
     * returns a new Shape object.
     */
    private Supplier<Shape> shape;

    private SymbolType(String symbolName, Supplier<Shape> symbolShape) {
      name = symbolName;
      shape = symbolShape;
    }

    @Override
    public final String getName() {
      return name;
    }

    public final Shape getShape() {
      return shape.get();
    }
  }

  /**
   * Keyed by getIdCode, not by the name field, and filled once in declaration order; if two types
   * gave the same code, the later one would replace the earlier.
   */
  final static HashMap symbolTypesByKey = new HashMap();
  static {
    for (SymbolType symbolSpec : SymbolType.values()) {
      symbolTypesByKey.put(symbolSpec.getIdCode(), symbolSpec);
    }
  }

  private static FlowchartSymbolGenerator instance = null;

  /**
   * Built on the first call and returned on each later call; the constructor is private, so this
   * is the only way to get one.
   */
  static public FlowchartSymbolGenerator getInstance() {
    if (instance == null) {
      instance = new FlowchartSymbolGenerator();
    }

    return instance;
  }

  /**
   * Computed once: blue mixed 0.3 toward green, then brightened by 0.75, and applied to the stroke
   * of every matched symbol.
   */
  private final static ColorRGB color = ColorRGB.BLUE.mix(ColorRGB.GREEN, 0.3).brighten(0.75);

  private FlowchartSymbolGenerator() {
    // enforce singleton.
  }

  @Override
  final public Iterable getSymbolSpecs() {
    // Lists the types in declaration order, which is menu order.
    return Arrays.asList(SymbolType.values());
  }

  @Override
  final public void generate(Symbol parentSymbol, List layers) {
    // A null lookup means the code is not a flowchart type, and it falls through to the square
    // layer.
    final SymbolType type = (SymbolType) symbolTypesByKey.get(parentSymbol.getIdCode());
    if (type != null) {
      addShapeLayers(parentSymbol, layers, type.getShape(), thinStroke);
      parentSymbol.setStrokeColor(color);
    } else {
      addSquareLayer(parentSymbol, layers);
    }
  }

  static Shape getFrameShape() {
    // A 1.5 by 0.95 box centred on the origin; the lined, round and other frames reuse these
    // edges.
    return new Rectangle2D.Double(-0.75, -0.475, 1.5, 0.95);
  }

  static Shape getCircle(double scale) {
    // The 5% boost means getCircle(1.0) has a diameter of 1.05 (bounds ±0.525) and getCircle(0.5)
    // has 0.525.
    scale *= 1.05;
    return new Ellipse2D.Double(-scale / 2, -scale / 2, scale, scale);
  }

  /**
   * Straight top and bottom from x = -0.675 to 0.75 + rightOffset; the right side goes through
   * addArrowHead with rightCurve, and the left side always uses -0.3. With rightCurve 0.3 the
   * sides get opposite values, and with -0.3 they match.
   */
  static GeneralPath getDocumentShape(double leftCurve, double rightCurve, double leftInset, double rightOffset,
      boolean flag) {
    Point2 p1 = new Point2(-0.675, -0.475);
    Point2 p2 = new Point2(rightOffset + 0.75, -0.475);
    Point2 p3 = new Point2(rightOffset + 0.75, 0.475);
    Point2 p4 = new Point2(-0.675, 0.475);

    GeneralPath gp = new GeneralPath();

    GraphicsUtils.moveTo(gp, p1);
    GraphicsUtils.lineTo(gp, p2);
    GraphicsUtils.addArrowHead(gp, p3, rightCurve);
    GraphicsUtils.lineTo(gp, p4);
    GraphicsUtils.addArrowHead(gp, p1, -0.3);
    gp.closePath();

    return gp;
  }

  static Shape getFrameWithSideLinesShape() {
    GeneralPath gp = new GeneralPath(getFrameShape());
    GraphicsUtils.lineSegment(gp, new Point2(-0.55, -0.475), new Point2(-0.55, 0.475));
    GraphicsUtils.lineSegment(gp, new Point2(0.55, -0.475), new Point2(0.55, 0.475));
    return gp;
  }

  static Shape getRoundedFrameShape() {
    return new RoundRectangle2D.Double(-0.75, -0.475, 1.5, 0.95, 0.5, 0.5);
  }

  static Shape getCircleShape() {
    return getCircle(1.0);
  }

  static Shape getDoubleCircleShape() {
    GeneralPath gp = new GeneralPath(getCircle(1.0));
    // Passing false keeps the inner circle (diameter 0.735) a separate subpath instead of joining
    // it to the outer ring.
    gp.append(new GeneralPath(getCircle(0.7)), false);
    return gp;
  }

  static Shape getDiamondShape() {
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.addPolygon(gp,
        new Point2[] { new Point2(0.0, -0.525), new Point2(0.8, 0.0), new Point2(0.0, 0.525), new Point2(-0.8, 0.0) });
    return gp;
  }

  static Shape getHexagonShape() {
    Point2 p1 = new Point2(-0.45, -0.475);
    Point2 p2 = new Point2(0.45, -0.475);
    Point2 p3 = new Point2(0.45, 0.475);
    Point2 p4 = new Point2(-0.45, 0.475);
    Point2 p5 = new Point2(0.8, 0.0);
    Point2 p6 = new Point2(-0.8, 0.0);
    GeneralPath gp = new GeneralPath();
    // The side points are placed between the top and bottom corners so the polygon goes round the
    // outline without crossing.
    GraphicsUtils.addPolygon(gp, new Point2[] { p1, p2, p5, p3, p4, p6 });
    return gp;
  }

  static Shape getPillShape() {
    // An arc size equal to the 0.6 height makes both ends fully round.
    return new RoundRectangle2D.Double(-0.8, -0.3, 1.6, 0.6, 0.6, 0.6);
  }

  static Shape getParallelogramShape() {
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.addPolygon(gp,
        new Point2[] { new Point2(-0.49999999999999994, -0.475), new Point2(0.8999999999999999, -0.475),
            new Point2(0.49999999999999994, 0.475), new Point2(-0.8999999999999999, 0.475) });
    return gp;
  }

  static Shape getTrapezoidShape() {
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.addPolygon(gp,
        new Point2[] { new Point2(-0.775, -0.475), new Point2(0.775, -0.475), new Point2(0.47500000000000003, 0.475),
            new Point2(-0.47500000000000003, 0.475) });
    return gp;
  }

  static Shape getSquareShape() {
    return new Rectangle2D.Double(-0.5, -0.5, 1.0, 1.0);
  }

  static Shape getSquareWithInnerLinesShape() {
    // The inner lines sit 0.2 in from the top edge and from the left edge, and each spans the
    // whole square.
    Point2 p1 = new Point2(-0.5, -0.3);
    Point2 p2 = new Point2(0.5, p1.y);
    Point2 p3 = new Point2(-0.3, -0.5);
    Point2 p4 = new Point2(p3.x, 0.5);
    GeneralPath gp = new GeneralPath(getSquareShape());
    GraphicsUtils.lineSegment(gp, p1, p2);
    GraphicsUtils.lineSegment(gp, p3, p4);
    return gp;
  }

  static Shape getSmallDiamondShape() {
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.addPolygon(gp,
        new Point2[] { new Point2(0.0, -0.55), new Point2(0.55, 0.0), new Point2(0.0, 0.55), new Point2(-0.55, 0.0) });
    return gp;
  }

  static Shape getPentagonShape() {
    GeneralPath gp = new GeneralPath();
    // Five sides with radius 0.6 at -18 degrees, plus the extra point (0, 0.05), which the octagon
    // call leaves out.
    GraphicsUtils.addRegularPolygon(gp, 5, 0.6, -18.0, true, new Point2(0.0, 0.05));
    return gp;
  }

  static Shape getOctagonShape() {
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.addRegularPolygon(gp, 8, 0.55, -22.5, true);
    return gp;
  }

  static Shape getUpTriangleShape() {
    GeneralPath gp = new GeneralPath();
    // The down triangle passes the same size, with the angle 90 and the point's y negated, so the
    // two mirror each other.
    GraphicsUtils.addRegularPolygon(gp, 3, 0.6666666666666666, -90.0, true, new Point2(0.0, 0.16666666666666666));
    return gp;
  }

  static Shape getDownTriangleShape() {
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.addRegularPolygon(gp, 3, 0.6666666666666666, 90.0, true, new Point2(0.0, -0.16666666666666666));
    return gp;
  }

  static Shape getLeftPointedShape() {
    // The flat body runs from x = -0.3 to 0.65, and p5 at x = -0.75 is the left tip.
    Point2 p1 = new Point2(-0.30000000000000004, -0.475);
    Point2 p2 = new Point2(0.65, -0.475);
    Point2 p3 = new Point2(0.65, 0.475);
    Point2 p4 = new Point2(-0.30000000000000004, 0.475);
    Point2 p5 = new Point2(-0.75, 0.0);
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.moveTo(gp, p1);
    GraphicsUtils.lineTo(gp, p2);
    GraphicsUtils.addArrowHead(gp, p3, -0.3);
    GraphicsUtils.lineTo(gp, p4);
    GraphicsUtils.addArrowHead(gp, p5, -0.1);
    GraphicsUtils.addArrowHead(gp, p1, -0.1);
    gp.closePath();
    return gp;
  }

  static Shape getWavyBottomShape() {
    Point2 p1 = new Point2(-0.75, -0.475);
    Point2 p2 = new Point2(0.75, -0.475);
    Point2 p3 = new Point2(0.75, 0.27499999999999997);
    // The right side stops at y = 0.275 and the bottom ends at 0.375 on the left, so the two ends
    // of the bottom edge are 0.1 apart in height.
    Point2 p4 = new Point2(-0.75, 0.375);
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.moveTo(gp, p1);
    GraphicsUtils.lineTo(gp, p2);
    GraphicsUtils.lineTo(gp, p3);
    GraphicsUtils.addDoubleArrowHead(gp, p4, 0.2);
    GraphicsUtils.lineTo(gp, p1);
    gp.closePath();
    return gp;
  }

  static Shape getOpposedCurvesShape() {
    // These arguments give a right side at x = 0.75 with a curve value opposite to the left side's
    // -0.3.
    return getDocumentShape(-0.3, 0.3, 0.075, 0.0, false);
  }

  static Shape getParallelCurvesShape() {
    // With rightOffset -0.075 the right side sits at 0.675, mirroring the left, and both sides use
    // -0.3.
    return getDocumentShape(-0.3, -0.3, 0.075, -0.075, false);
  }

  static Shape getSlantedTopShape() {
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.addPolygon(gp,
        new Point2[] { new Point2(-0.75, -0.07499999999999996), new Point2(0.75, -0.475), new Point2(0.75, 0.475),
            new Point2(-0.75, 0.475) });
    return gp;
  }

  static Shape getHalfRoundShape() {
    Point2 p1 = new Point2(-0.5, -0.5);
    Point2 p2 = new Point2(0.0, -0.5);
    Point2 p3 = new Point2(-0.5, 0.5);
    // The 1 by 1 box centred on the origin holds the arc, which starts at 90 with extent -180,
    // between the flat top and bottom edges.
    Rect2d arcRect = new Rect2d(p2.x - 0.5, p2.y, 1.0, 1.0);
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.moveTo(gp, p1);
    GraphicsUtils.lineTo(gp, p2);
    GraphicsUtils.addArc(gp, arcRect, 90.0, -180.0);
    GraphicsUtils.lineTo(gp, p3);
    gp.closePath();
    return gp;
  }

  static Shape getHorizontalCylinderShape() {
    Point2 p1 = new Point2(-0.5, -0.475);
    Point2 p2 = new Point2(0.5, -0.475);
    Point2 p3 = new Point2(0.5, 0.475);
    Point2 p4 = new Point2(-0.5, 0.475);
    // Both arc boxes are 0.5 wide and 0.95 tall, centred on the x = ±0.5 ends.
    Rect2d rightArcRect = new Rect2d(p2.x - 0.25, p2.y, 0.5, 0.95);
    Rect2d leftArcRect = new Rect2d(p1.x - 0.25, p1.y, 0.5, 0.95);
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.moveTo(gp, p1);
    GraphicsUtils.lineTo(gp, p2);
    GraphicsUtils.addArc(gp, rightArcRect, 90.0, -180.0);
    GraphicsUtils.lineTo(gp, p4);
    GraphicsUtils.addArc(gp, leftArcRect, 270.0, -180.0);
    gp.closePath();
    // inner curve of the right end
    GraphicsUtils.moveTo(gp, p3);
    // The same right box, starting at 270 instead of 90, adds the other half of that ellipse as a
    // separate open stroke.
    GraphicsUtils.addArc(gp, rightArcRect, 270.0, -180.0);
    return gp;
  }

  static Shape getClippedCornerShape() {
    Point2 p1 = new Point2(-0.45, -0.475);
    Point2 p2 = new Point2(-0.75, -0.175);
    Point2 p3 = new Point2(0.75, -0.475);
    Point2 p4 = new Point2(0.75, 0.475);
    Point2 p5 = new Point2(-0.75, 0.475);
    GeneralPath gp = new GeneralPath();
    // Listing p2 last closes the path along the 0.3 by 0.3 cut at the top-left corner.
    GraphicsUtils.addPolygon(gp, new Point2[] { p1, p3, p4, p5, p2 });
    return gp;
  }

  static Shape getCircleWithBarShape() {
    Area area = new Area(getCircle(1.0));
    // For the 1.05 circle, origin is (-0.525, -0.525), so y = -0.525 + 1.05 - 0.2 = 0.325 and
    // width = 1.15.
    Rect2d bounds = new Rect2d(area.getBounds2D());
    double x = bounds.origin.x;
    double width = bounds.size.x + 0.1;
    double height = bounds.size.y;
    double y = bounds.origin.y + height - 0.2;
    // The arguments are x, y, x + width = 0.625 and the bottom 0.525, with the byte flag 0.
    Rect2d bar = new Rect2d(x, y, x + width, bounds.origin.y + height, (byte) 0);
    // Joining through Area merges the circle and bar into one outline with no seam inside.
    area.add(new Area(bar.toRectangle2D()));
    return area;
  }

  static Shape getWavyBandShape() {
    // The corners sit at y = ±0.325; top and bottom go through addDoubleArrowHead with 0.2, and
    // the sides are straight.
    Point2 p1 = new Point2(-0.75, -0.32499999999999996);
    Point2 p2 = new Point2(0.75, -0.325);
    Point2 p3 = new Point2(0.75, 0.32499999999999996);
    Point2 p4 = new Point2(-0.75, 0.325);
    GeneralPath gp = new GeneralPath();
    GraphicsUtils.moveTo(gp, p1);
    GraphicsUtils.addDoubleArrowHead(gp, p2, 0.2);
    GraphicsUtils.lineTo(gp, p3);
    GraphicsUtils.addDoubleArrowHead(gp, p4, 0.2);
    GraphicsUtils.lineTo(gp, p1);
    gp.closePath();
    return gp;
  }

  static Shape getDownPointerShape() {
    Point2 p1 = new Point2(-0.2625, -0.315);
    Point2 p2 = new Point2(0.2625, -0.315);
    Point2 p3 = new Point2(0.2625, 0.05249999999999999);
    Point2 p4 = new Point2(-0.2625, 0.05249999999999999);
    Point2 p5 = new Point2(0.0, 0.315);
    GeneralPath gp = new GeneralPath();
    // The 0.525-wide body runs from y = -0.315 to 0.0525, and p5 is the tip at y = 0.315 between
    // p3 and p4.
    GraphicsUtils.addPolygon(gp, new Point2[] { p1, p2, p3, p5, p4 });
    return gp;
  }

  static Shape getSmallCircleShape() {
    return getCircle(0.5);
  }
}
