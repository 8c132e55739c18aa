/*
 * Static helpers for Java2D drawing, plus a small weighted random picker. The push and clip
 * helpers read one piece of Graphics2D state and wrap it in an action whose run() writes it back;
 * only clipToRect and pushTransform then change that state themselves. The fill-and-stroke helpers
 * pair pushColor with run() in a finally block, so the color comes back on every exit. Path
 * builders append subpaths to a caller's GeneralPath, and the polygon shapes all pass through one
 * point walker whose clockwise flag only picks the traversal order. The instance part builds
 * cumulative weights once in the constructor, and chooseWeighted samples them.
 */
package com.lorrerel.graphics;

import com.lorrerel.MathUtil;
import com.lorrerel.Membership;
import com.lorrerel.MiscUtils;
import com.lorrerel.NullableAction;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Random;

import javax.swing.JMenuItem;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.Vector2;
import unnamed.Line2;
import unnamed.Point2;
import unnamed.Point2dList;
import unnamed.Rect2d;
import unnamed.XmlUtils;

public class GraphicsUtils {
  /**
   * Built on first use by getAlphaComposite: 101 SRC_OVER composites, where entry i has alpha
   * i/100.
   */
  private static AlphaComposite[] alphaCache;

  public static void applyColor(Graphics g, final ColorRGB color) {
    g.setColor(color.toAwtColor());
  }

  public static void applyAlpha(Graphics2D g, double alpha) {
    g.setComposite(getAlphaComposite(alpha));
  }

  public static void enableQualityHints(Graphics2D g2) {
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
  }

  /**
   * Returns an action that restores the clip seen on entry. g.clip intersects the rectangle with
   * the current clip, so nested calls only shrink the area until the action runs.
   */
  public static NullableAction clipToRect(Graphics2D g, final Rect2d rect) {
    NullableAction action = null;
    Shape clip = g.getClip();
    action = new ClipState(g, clip);
    g.clip(new Rectangle2D.Double(rect.origin.x, rect.origin.y, rect.size.x, rect.size.y));
    return action;
  }

  /**
   * The given transform is concatenated onto the current one, not substituted; the returned action
   * puts back the transform held before the call.
   */
  public static NullableAction pushTransform(Graphics2D g, final AffineTransform transform) {
    NullableAction action = null;
    AffineTransform t = g.getTransform();
    action = new TransformState(g, t);
    g.transform(transform);
    return action;
  }

  /**
   * Only captures the current color; the caller changes it afterwards and runs the action to
   * restore it.
   */
  private static NullableAction pushColor(Graphics2D g) {
    NullableAction action = null;
    Color c = g.getColor();
    action = new ColorState(g, c);
    return action;
  }

  public static NullableAction pushComposite(Graphics2D g) {
    NullableAction action = null;
    Composite c = g.getComposite();
    action = new CompositeState(g, c);
    return action;
  }

  public static AlphaComposite getAlphaComposite(double alpha) {
    if (alphaCache == null) {
      alphaCache = new AlphaComposite[101];
      for (int i = 0; i <= 100; i++) {
        alphaCache[i] =
            AlphaComposite.getInstance(AlphaComposite.SRC_OVER, i / 100.0F);
      }
    }
    // Rounds to the nearest index: alpha 0.374 gives 37.9, truncated to 37, while 1.2 clamps to
    // 100 and negative values clamp to 0.
    int i = (int) MathUtil.clampDouble(alpha * 100.0 + 0.5, 0.0, 100.0);
    return alphaCache[i];
  }

  /**
   * The arrow helpers read this, so the path must already have a current point before they are
   * called.
   */
  private static Point2 currentPoint(GeneralPath path) {
    return new Point2(path.getCurrentPoint());
  }

  public static void moveTo(GeneralPath path, final Point2 point) {
    path.moveTo((float) point.x, (float) point.y);
  }

  public static void lineTo(GeneralPath path, final Point2 point) {
    path.lineTo((float) point.x, (float) point.y);
  }

  public static void quadTo(GeneralPath path, final Point2 control, final Point2 to) {
    path.quadTo((float) control.x, (float) control.y, (float) to.x, (float) to.y);
  }

  public static void curveTo(GeneralPath path, final Point2 control1, final Point2 control2,
      final Point2 to) {
    path.curveTo((float) control1.x, (float) control1.y, (float) control2.x, (float) control2.y,
        (float) to.x, (float) to.y);
  }

  public static void lineSegment(GeneralPath path, final Point2 point1, final Point2 point2) {
    moveTo(path, point1);
    lineTo(path, point2);
  }

  /**
   * Adds a quadratic curve from the current point to head. Its control point is the line's 0.5
   * point, moved inset units along the line angle plus a quarter turn; a positive inset and a
   * negative inset bow the curve to opposite sides.
   */
  public static void addArrowHead(GeneralPath path, final Point2 head, double inset) {
    final Line2 line = new Line2(currentPoint(path), head);
    final double angle = line.angle() + 0.5 * Math.PI;
    final Point2 p1 = line.pointAt(0.5);
    final double x = p1.x + inset * Math.cos(angle);
    final double y = p1.y + inset * Math.sin(angle);
    final Point2 control = new Point2(x, y);
    quadTo(path, control, head);
  }

  /**
   * Emits two curves: one to the line's 0.5 point bowed by inset, then one from there to head
   * bowed by -inset, giving an S shape. The second call reads the end of the first curve as its
   * current point.
   */
  public static void addDoubleArrowHead(GeneralPath path, final Point2 head, double inset) {
    final Line2 line = new Line2(currentPoint(path), head);
    addArrowHead(path, line.pointAt(0.5), inset);
    addArrowHead(path, head, -inset);
  }

  /**
   * Both branches start at origin and close back to it; only the order of the other three corners
   * differs, which reverses the winding.
   */
  public static void addRectangle(GeneralPath path, final Rect2d rect, boolean clockwise) {
    if (clockwise) {
      moveTo(path, rect.origin);
      lineTo(path, rect.topRightCorner());
      lineTo(path, rect.bottomRightCorner());
      lineTo(path, rect.bottomLeftCorner());
    } else {
      moveTo(path, rect.origin);
      lineTo(path, rect.bottomLeftCorner());
      lineTo(path, rect.bottomRightCorner());
      lineTo(path, rect.topRightCorner());
    }
    path.closePath();
  }

  /**
   * With clockwise true the path visits point1, point3, point2; with false it keeps argument
   * order, so addTriangle's path runs 1, 3, 2.
   */
  private static void addTriangleWinding(GeneralPath path, final Point2 point1,
      final Point2 point2, final Point2 point3, boolean clockwise) {
    if (clockwise) {
      moveTo(path, point1);
      lineTo(path, point3);
      lineTo(path, point2);
    } else {
      moveTo(path, point1);
      lineTo(path, point2);
      lineTo(path, point3);
    }
    path.closePath();
  }

  public static void addTriangle(GeneralPath path, final Point2 point1, final Point2 point2,
      final Point2 point3) {
    addTriangleWinding(path, point1, point2, point3, true);
  }

  public static void addRoundedTriangle(GeneralPath path, final Point2 point1, final Point2 point2,
      final Point2 point3, double bulge, boolean clockwise) {
    // Each vertex is replaced by a bulge control point computed from its predecessor, itself and
    // its successor, e.g. point1 from (point3, point1, point2). The new points are then joined by
    // straight lines.
    final Point2 p1 = MiscUtils.bulgeControlPoint(point3, point1, point2, bulge);
    final Point2 p2 = MiscUtils.bulgeControlPoint(point1, point2, point3, bulge);
    final Point2 p3 = MiscUtils.bulgeControlPoint(point2, point3, point1, bulge);
    addTriangleWinding(path, p1, p2, p3, clockwise);
  }

  public static void addRoundedTriangle(GeneralPath path, final Point2 point1, final Point2 point2,
      final Point2 point3, double bulge) {
    addRoundedTriangle(path, point1, point2, point3, bulge, true);
  }

  private static void addPolygonPoints(GeneralPath path, final Point2dList points,
      boolean clockwise) {
    final int n = points.size();
    // The flag only chooses direction: forward runs i from 0 up to n-1, reverse runs from n-1 down
    // to 0, e.g. n=3 reversed visits 2, 1, 0 and stops at -1. An empty list adds no points but
    // closePath is still called.
    int i = clockwise ? 0 : n - 1;
    int end = clockwise ? n : -1;
    int inc = clockwise ? 1 : -1;
    boolean first = true;
    while (i != end) {
      Point2 p = points.get(i);
      if (first) {
        moveTo(path, p);
        first = false;
      } else {
        lineTo(path, p);
      }
      i += inc;
    }
    path.closePath();
  }

  public static void addPolygon(GeneralPath path, final Point2dList points) {
    addPolygonPoints(path, points, true);
  }

  public static void addPolygon(GeneralPath path, final Point2[] points) {
    addPolygonPoints(path, new Point2dList(points), true);
  }

  public static void addRoundedPolygon(GeneralPath path, final Point2dList points, double bulge,
      boolean clockwise) {
    final int n = points.size();
    Point2dList bulgePoints = new Point2dList(n);
    for (int i = 0; i < n; i++) {
      // Indices wrap around the ring: with n=4, i=0 uses neighbours 3 and 1, and i=3 uses 2 and 0.
      // A single point is its own neighbour on both sides.
      int prevIndex = i - 1;
      if (prevIndex < 0)
        prevIndex = n - 1;
      int curIndex = i;
      int nextIndex = i + 1;
      if (nextIndex >= n)
        nextIndex = 0;
      final Point2 bulgePoint =
          MiscUtils.bulgeControlPoint(points.get(prevIndex), points.get(curIndex), points.get(nextIndex), bulge);
      bulgePoints.add(bulgePoint);
    }
    addPolygonPoints(path, bulgePoints, clockwise);
  }

  public static void addRoundedPolygon(GeneralPath path, final Point2dList points, double bulge) {
    addRoundedPolygon(path, points, bulge, true);
  }

  public static void addCircle(GeneralPath path, final Point2 center, double radius,
      boolean clockwise) {
    Rect2d r = new Rect2d(center.x - radius, center.y - radius, center.x + radius, center.y + radius,
        (byte) 0);
    // Four cubic Bezier segments; 0.5522847498307935 is the control point distance ratio
    double dx = 0.5 * r.size.x;
    double dy = 0.5 * r.size.y;
    // dx and dy are half the box size; each control point sits that far times the ratio from an
    // axis point along the tangent, e.g. a half-size of 10 puts it about 5.52 away.
    double cx = 0.5522847498307935 * dx;
    double cy = 0.5522847498307935 * dy;

    double left = r.origin.x;
    double right = r.maxX();
    double top = r.origin.y;
    double bottom = r.maxY();
    double centerX = r.centerX();
    double centerY = r.centerY();

    Point2 rightMiddle = new Point2(right, centerY);
    Point2 topMiddle = new Point2(centerX, top);
    Point2 leftMiddle = new Point2(left, centerY);
    Point2 bottomMiddle = new Point2(centerX, bottom);
    Point2 rightTop = new Point2(rightMiddle.x, rightMiddle.y - cy);
    Point2 topRight = new Point2(topMiddle.x + cx, topMiddle.y);
    Point2 topLeft = new Point2(topMiddle.x - cx, topMiddle.y);
    Point2 leftTop = new Point2(leftMiddle.x, leftMiddle.y - cy);
    Point2 leftBottom = new Point2(leftMiddle.x, leftMiddle.y + cy);
    Point2 bottomLeft = new Point2(bottomMiddle.x - cx, bottomMiddle.y);
    Point2 bottomRight = new Point2(bottomMiddle.x + cx, bottomMiddle.y);
    Point2 rightBottom = new Point2(rightMiddle.x, rightMiddle.y + cy);

    // Both branches start and end at rightMiddle. Clockwise passes bottom, left, then top; the
    // other branch passes top, left, then bottom, with each segment's two controls swapped.
    if (clockwise) {
      moveTo(path, rightMiddle);
      curveTo(path, rightBottom, bottomRight, bottomMiddle);
      curveTo(path, bottomLeft, leftBottom, leftMiddle);
      curveTo(path, leftTop, topLeft, topMiddle);
      curveTo(path, topRight, rightTop, rightMiddle);
    } else {
      moveTo(path, rightMiddle);
      curveTo(path, rightTop, topRight, topMiddle);
      curveTo(path, topLeft, leftTop, leftMiddle);
      curveTo(path, leftBottom, bottomLeft, bottomMiddle);
      curveTo(path, bottomRight, rightBottom, rightMiddle);
    }
    path.closePath();
  }

  public static void addArc(GeneralPath path, final Rect2d r, double start, double extent) {
    // Arc angles are in degrees, and OPEN adds no chord. append with connect true joins the arc's
    // start to the path's current point with a line, instead of starting a new subpath.
    final Arc2D arc =
        new Arc2D.Double(r.toRectangle2D(), start, extent, Arc2D.OPEN);
    path.append(arc, true);
  }

  public static void addRegularPolygon(GeneralPath path, int sides, double sizeX, double sizeY,
      boolean clockwise, Point2 center) {
    // Vertex i comes from MiscUtils.polarPoint for index i of sides; the clockwise flag only
    // reverses the order in which they are visited.
    Point2dList points = new Point2dList(sides);
    for (int i = 0; i < sides; i++) {
      points.add(MiscUtils.polarPoint(sides, sizeX, sizeY, center, true, i));
    }
    addPolygonPoints(path, points, clockwise);
  }

  public static void addRegularPolygon(GeneralPath path, int sides, double sizeX, double sizeY, boolean clockwise) {
    addRegularPolygon(path, sides, sizeX, sizeY, clockwise, Point2.ORIGIN);
  }

  public static void addOctagon(GeneralPath path, int sides, double w, double h, boolean clockwise) {
    addRegularPolygon(path, 8, w, h, clockwise, Point2.ORIGIN);
  }

  public static void addStar(GeneralPath path, int points, double pointRatio, double strideRatio,
      double offset, boolean clockwise, Point2 center) {
    // Each star point needs a tip and a notch, so 5 points give 10 vertices, and indices 0, 2, 4,
    // 6, 8 take pointRatio.
    final int n = points * 2;
    Point2dList pointList = new Point2dList(n);
    for (int i = 0; i < n; i++) {
      // Even indices take the outer radius and odd ones the inner, so the vertices alternate
      // tip and notch.
      double radius = (i & 1) == 0 ? pointRatio : strideRatio;
      pointList.add(MiscUtils.polarPoint(n, radius, offset, center, true, i));
    }
    addPolygonPoints(path, pointList, clockwise);
  }

  public static Shape createTextOutline(String text, Font font, final Rect2d r) {
    // The render context has an identity transform with antialiasing and fractional metrics on, so
    // the outline is measured apart from any screen transform.
    final GlyphVector v = font.createGlyphVector(new FontRenderContext(null, true, true), text);
    final Shape glyphOutline = v.getOutline();
    final Rect2d gr = new Rect2d(v.getVisualBounds());
    final double scaleX = r.size.x / gr.size.x;
    final double scaleY = r.size.y / gr.size.y;
    // The smaller scale keeps the aspect ratio and fits the text inside r: glyph bounds of 50 by
    // 20 in a 100 by 100 box give scales 2 and 5, so s is 2 and the outline becomes 100 by 40.
    // Empty text has zero-size visual bounds, which gives an infinite scale.
    final double s = Math.min(scaleX, scaleY);
    final AffineTransform at = new AffineTransform();
    // The transforms apply to points in reverse order: the corner of the glyph bounds moves to
    // zero, is scaled by s, then shifts to r's origin.
    at.translate(r.origin.x, r.origin.y);
    at.scale(s, s);
    at.translate(-gr.origin.x, -gr.origin.y);
    final GeneralPath outline = new GeneralPath(glyphOutline);
    outline.transform(at);
    return outline;
  }

  public static void printShapeXml(Shape shape, String name) {
    try {
      PrintStream out = System.out;
      String shapeName = name;
      Shape s = shape;

      // Builds a shape element with an optional name attribute and the winding rule, adds one
      // child per path segment, then prints the serialized document to standard output.
      Document doc = XmlUtils.createDocument("shape");
      Element shapeElement = doc.getDocumentElement();
      if (shapeName != null) {
        XmlUtils.setAttributeValue(shapeElement, "name", shapeName);
      }
      PathIterator pathIterator = s.getPathIterator(null);
      XmlUtils.setAttributeValue(shapeElement, "windingRule",
          pathIterator.getWindingRule() == java.awt.geom.PathIterator.WIND_EVEN_ODD ? "evenOdd"
              : "nonZero");
      // One six-slot buffer is reused. Each segment type reads only its own pairs: one point for
      // moveTo and lineTo, two for quadTo, three for cubicTo and none for close.
      double[] coords = new double[6];
      while (!pathIterator.isDone()) {
        Element child = null;
        int currentSegment = pathIterator.currentSegment(coords);
        switch (currentSegment) {
          case java.awt.geom.PathIterator.SEG_MOVETO:
            child = XmlUtils.createElementWithValue(doc, "moveTo", new Point2(coords[0], coords[1]));
            break;
          case java.awt.geom.PathIterator.SEG_LINETO:
            child = XmlUtils.createElementWithValue(doc, "lineTo", new Point2(coords[0], coords[1]));
            break;
          case java.awt.geom.PathIterator.SEG_QUADTO:
            child = XmlUtils.createElementWithElements(doc, "quadTo", new Point2(coords[0], coords[1]),
                new Point2(coords[2], coords[3]));
            break;
          case java.awt.geom.PathIterator.SEG_CUBICTO:
            child = XmlUtils.createElementWithElements(doc, "cubicTo", new Point2(coords[0], coords[1]),
                new Point2(coords[2], coords[3]), new Point2(coords[4], coords[5]));
            break;
          case java.awt.geom.PathIterator.SEG_CLOSE:
            child = XmlUtils.createElement(doc, "close");
            break;
          default:
            // This RuntimeException is not caught below; only parser configuration errors and I/O
            // errors are caught and printed as stack traces.
            throw new RuntimeException("Unknown segment type: " + currentSegment);
        }

        shapeElement.appendChild(child);
        pathIterator.next();
      }
      out.println(XmlUtils.toXmlString(doc));
    } catch (ParserConfigurationException x) {
      x.printStackTrace();
    } catch (IOException x) {
      x.printStackTrace();
    }
  }

  public static java.awt.geom.RoundRectangle2D createRoundRect(Rect2d rect, double radius) {
    // RoundRectangle2D takes an arc width and an arc height, and both receive the same radius
    // value.
    return new java.awt.geom.RoundRectangle2D.Double(rect.origin.x, rect.origin.y, rect.size.x,
        rect.size.y, radius, radius);
  }

  public static void fillRect(Graphics g, final Rect2d rect) {
    // Each value is truncated toward zero on its own, so origin 2.7 and size 3.6 fill from 2 with
    // width 3.
    g.fillRect((int) rect.origin.x, (int) rect.origin.y, (int) rect.size.x, (int) rect.size.y);
  }

  public static void drawRect(Graphics g, final Rect2d rect) {
    g.drawRect((int) rect.origin.x, (int) rect.origin.y, (int) rect.size.x, (int) rect.size.y);
  }

  public static void fillCircle(Graphics2D g, final Point2 center, double radius) {
    final Rect2d anchor = new Rect2d(Point2.ORIGIN, new Vector2(radius * 2, radius * 2));
    // The anchor is a square of side 2*radius at the origin, placed against center by alignOrigin
    // with flag 146.
    final Rect2d r = anchor.alignOrigin(center, 146);
    g.fill(new Ellipse2D.Double(r.origin.x, r.origin.y, r.size.x, r.size.y));
  }

  public static void fillAndStrokeCircle(Graphics2D g, final Point2 center, final Vector2 size,
      final ColorRGB fillColor, final ColorRGB strokeColor, double strokeWidth) {
    // Only the color is saved; the finally block puts it back even if filling or stroking throws.
    NullableAction state = pushColor(g);
    try {
      // size is doubled before the box is built, so it acts as a half-extent on each axis, like
      // the radius in fillCircle.
      final Vector2 ds = size.scale(2.0);
      final Rect2d anchor = new Rect2d(Point2.ORIGIN, ds);
      final Rect2d r = anchor.alignOrigin(center, 146);
      final java.awt.geom.Ellipse2D circle =
          new java.awt.geom.Ellipse2D.Double(r.origin.x, r.origin.y, r.size.x, r.size.y);
      applyColor(g, fillColor);
      g.fill(circle);
      applyColor(g, strokeColor);
      strokeShape(g, circle, strokeWidth);
    } finally {
      state.run();
    }
  }

  public static void fillRectangleShape(Graphics2D g, final Rect2d rect, final ColorRGB color) {
    NullableAction state = pushColor(g);
    applyColor(g, color);
    try {
      final Vector2 inflate = new Vector2(0, 0);
      // An inset of zero is applied first. The triangle then runs from origin to the middle of the
      // right edge to the bottom-left corner, filled in the given color.
      final Rect2d r = rect.insetXY(inflate.x, inflate.y);
      final GeneralPath triangle = new GeneralPath();
      moveTo(triangle, r.origin);
      lineTo(triangle, new Point2(r.maxX(), r.centerY()));
      lineTo(triangle, r.bottomLeftCorner());
      g.fill(triangle);
    } finally {
      state.run();
    }
  }

  public static void fillAndStrokeRoundRect(Graphics2D g, final Point2 center, double width,
      double height, double arcw, final ColorRGB fillColor, final ColorRGB strokeColor,
      double strokeWidth) {
    NullableAction state = pushColor(g);
    try {
      // Width and height are doubled as in the circle helpers, and arcw serves as both the arc
      // width and the arc height.
      final Rect2d anchor = new Rect2d(Point2.ORIGIN, new Vector2(width * 2, height * 2));
      final Rect2d r = anchor.alignOrigin(center, 146);
      final java.awt.geom.RoundRectangle2D rr = new java.awt.geom.RoundRectangle2D.Double(r.origin.x,
          r.origin.y, r.size.x, r.size.y, arcw, arcw);
      applyColor(g, fillColor);
      g.fill(rr);
      applyColor(g, strokeColor);
      strokeShape(g, rr, strokeWidth);
    } finally {
      state.run();
    }
  }

  public static void drawText(Graphics2D g2d, String text, Point2 point) {
    // drawGlyphVector places the glyphs' origin, the left end of the baseline, at point.
    g2d.drawGlyphVector(
        g2d.getFont().createGlyphVector(g2d.getFontRenderContext(), text.toCharArray()),
        (float) point.x, (float) point.y);
  }

  public static void drawTextAligned(Graphics2D g, String text, Point2 point, int gravityFlags) {
    final FontRenderContext frc = g.getFontRenderContext();
    final Font font = g.getFont();
    // String bounds are relative to the baseline, with a negative y for the ascent. After the box
    // is aligned, its top-left is shifted by origin.x and -origin.y back to the baseline point;
    // e.g. a y of -12 draws the baseline 12 below the aligned top.
    final Rect2d r = getStringBounds(frc, font, text);
    final Point2 origin = r.origin;
    final Rect2d rr = r.alignOrigin(point, gravityFlags);
    drawText(g, text, rr.origin.offset(origin.x, -origin.y));
  }

  public static void fillBounds(Graphics2D g2, final Rect2d bounds) {
    g2.fill(bounds.toRectangle2D());
  }

  public static void strokeShape(Graphics2D g, final Shape shape, double strokeWidth) {
    // The stroke outline is filled with the current paint, so the Graphics2D's own stroke setting
    // stays untouched.
    fillStrokedShape(g, shape, new BasicStroke((float) strokeWidth));
  }

  public static void fillStrokedShape(Graphics2D g, final Shape shape, final Stroke stroke) {
    g.fill(stroke.createStrokedShape(shape));
  }

  public static Rect2d transformBounds(final Rect2d bounds, final AffineTransform t) {
    // Only the top-left and bottom-right corners are mapped, so the result equals the transformed
    // rectangle only for transforms without rotation or shear.
    Point2D.Double tlc = (Point2D.Double) t.transform(bounds.origin.toPoint2D(), null);
    Point2D.Double brc =
        (Point2D.Double) t.transform(bounds.bottomRightCorner().toPoint2D(), null);
    return new Rect2d(tlc.x, tlc.y, brc.x, brc.y, (byte) 0);
  }

  public static double getTextHeight(FontRenderContext frc, Font font) {
    // Measures the visual height of a fixed sample string, so the value depends only on the font
    // and the context.
    final GlyphVector gv = font.createGlyphVector(frc, "XOM");
    return gv.getVisualBounds().getHeight();
  }

  public static Rect2d getStringBounds(FontRenderContext frc, Font font, String text) {
    return new Rect2d(font.getStringBounds(text, frc));
  }

  public static double getAscent(FontRenderContext frc, Font font) {
    // Line metrics of a one-character sample supply the font's ascent for this context; getDescent
    // below reads the descent in the same way.
    final LineMetrics metrics = font.getLineMetrics("X", frc);
    return metrics.getAscent();
  }

  public static double getDescent(FontRenderContext frc, Font font) {
    final LineMetrics metrics = font.getLineMetrics("X", frc);
    return metrics.getDescent();
  }

  /**
   * getLocationOnScreen needs the component to be showing on screen; its screen position is added
   * to the point as an offset.
   */
  public static Point2 toComponentPoint(Component toComponent, Point2 point) {
    // Translate coordinate of respect to a component
    return point.plus(new Point2(toComponent.getLocationOnScreen()).toVector());
  }

  public static void setMenuItemIndent(JMenuItem menuItem, int indent) {
    menuItem.setBorder(
        new EmptyBorder(0, 10, 0, 0));
  }

  /**
   * choices and cumulativeWeights are parallel arrays: entry i holds the running weight total up
   * to and including choices[i].
   */
  private Membership[] choices;
  private double[] cumulativeWeights;
  private Random random;

  public GraphicsUtils(Membership[] choices, Random random) {
    this.random = random;
    this.choices = choices;

    final int n = choices.length;
    cumulativeWeights = new double[n];

    // The first pass sums all degrees. The second maps each degree by inverseLerp over 0 to that
    // sum and accumulates the results, e.g. degrees 1 and 3 under a proportional mapping give 0.25
    // and 1.0.
    double degreeSum = 0;
    for (int i = 0; i < n; i++) {
      degreeSum += choices[i].getDegree();
    }

    double cumulative = 0;
    for (int i = 0; i < n; i++) {
      double w = MathUtil.inverseLerp(choices[i].getDegree(), 0, degreeSum);
      cumulative = w + cumulative;
      cumulativeWeights[i] = cumulative;
    }
  }

  public Membership chooseWeighted() {
    // nextDouble lies in [0, 1), and the first entry whose cumulative weight exceeds it wins, so
    // with 0.25 and 1.0 a draw of 0.6 picks the second choice. A draw at or above the last total
    // matches nothing and throws.
    double r = random.nextDouble();
    for (int i = 0; i < cumulativeWeights.length; i++) {
      if (r < cumulativeWeights[i]) {
        return choices[i];
      }
    }
    throw new RuntimeException("Random choice out of bounds.");
  }
}
