/*
 * Provides a fixed set of dingbat symbols, each pairing a name with a shape and two colours. Every
 * enum constant builds its shape once, when the enum is initialised: it first tries a resource
 * file and, if loading throws, falls back to a font glyph outline or shape geometry built in code.
 * generate looks up the symbol's id code by name among these constants. It draws the matching
 * shape with a thin outline, or falls back to the base dashed square. Generator and resource
 * holder are both single shared instances.
 */
package com.lorrerel.symbol.dingbat;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.SymbolGenerator;
import com.lorrerel.symbol.SymbolSpec;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.Point2;
import unnamed.Rect2d;

public class DingbatSymbolGenerator extends SymbolGenerator {

  public static enum SymbolType implements SymbolSpec {
    /**
     * Every shape is created during enum initialisation, so a missing resource only prints a
     * message and the fallback shape is used from then on.
     */
    QUESTION_MARK("question.mark", loadShapeOrGlyph("QuestionMark", "?", "Helvetica Neue", Font.BOLD, getFrame((double) 0.6)), ColorRGB.YELLOW, ColorRGB.YELLOW.darken(0.7)),
    CHECK_MARK("check.mark", loadShapeOrGlyph("CheckMark", "\u2714", "Zapf Dingbats", Font.PLAIN, getFrame((double) 0.6)), ColorRGB.GREEN.darken(0.3), ColorRGB.GREEN.darken(0.6)),
    BALLOT_X("ballot.x", loadShapeOrGlyph("BallotX", "\u2718", "Zapf Dingbats", Font.PLAIN, getFrame((double) 0.6)), ColorRGB.RED.darken(0.2), ColorRGB.RED.darken(0.6)),
    ASTERISK("asterisk", loadShapeOrGlyph("Asterisk", "*", "Helvetica", Font.BOLD, getFrame((double) 0.6)), ColorRGB.GREEN, ColorRGB.GREEN.darken(0.5)),
    ARROW_RIGHT("arrow.right", loadShapeOrGlyph("ArrowRight", "\uf0c6", "Wingdings 3", Font.PLAIN, getFrame((double) 0.6)), ColorRGB.ORANGE, ColorRGB.ORANGE.darken(0.5)),
    STAR("star", createStarShape(), ColorRGB.YELLOW, ColorRGB.ORANGE),
    HAND_RIGHT("hand.right", loadShapeOrGlyph("HandRight", "\uf045", "Wingdings 2", Font.PLAIN, getFrame((double) 0.6)), ColorRGB.ORANGE.brighten(0.6), ColorRGB.ORANGE.darken(0.5)),
    HEART("heart", loadShapeOrGlyph("Heart", "\u2665", "Symbol", Font.PLAIN, getFrame((double) 0.6)), ColorRGB.RED, ColorRGB.RED.darken(0.5)),
    LIGHTNING("lightning", loadShapeOrGlyph("Lightning", "\uf07e", "Webdings", Font.PLAIN, getFrame((double) 0.6)), ColorRGB.YELLOW, ColorRGB.RED),
    INTL_NO("intl.no", createIntlNoShape(), ColorRGB.RED, ColorRGB.RED.darken(0.7));

    /**
     * Matched against Symbol.getIdCode() in generate.
     */
    private String name;
    private Shape shape;
    private ColorRGB fillColor;
    private ColorRGB frameColor;

    private SymbolType(String symbolName, Shape np, ColorRGB fc, ColorRGB co) {
      name = symbolName;
      shape = np;
      fillColor = fc;
      frameColor = co;
    }

    @Override
    public final String getName() {
      return name;
    }

    public final Shape getShape() {
      return shape;
    }

    public final ColorRGB getFillColor() {
      return fillColor;
    }

    public final ColorRGB getFrameColor() {
      return frameColor;
    }
  }

  /**
   * Filled on first use with every SymbolType keyed by its name. Later calls find it non-empty and
   * skip the rebuild.
   */
  private static final HashMap typesByName = new HashMap();

  private static synchronized HashMap getTypesByName() {
    if (typesByName.isEmpty()) {
      for (SymbolType type : SymbolType.values()) {
        typesByName.put(type.getName(), type);
      }
    }
    return typesByName;
  }

  private static DingbatSymbolGenerator instance = null;

  private DingbatSymbolGenerator() {
  }

  /**
   * A fixed-size list in declaration order.
   */
  @Override
  public final Iterable getSymbolSpecs() {
    return Arrays.asList(SymbolType.values());
  }

  public static DingbatSymbolGenerator getInstance() {
    if (instance == null) {
      instance = new DingbatSymbolGenerator();
    }

    return instance;
  }

  @Override
  public final void generate(Symbol symbol, List layers) {
    SymbolType type = (SymbolType) getTypesByName().get(symbol.getIdCode());
    if (type != null) {
      addShapeLayers(symbol, layers, type.getShape(), thinStroke);
      symbol.setStrokeColor(type.getFillColor());
      symbol.setFillColor(type.getFrameColor());
    } else {
      addSquareLayer(symbol, layers);
    }
  }

  static Shape createIntlNoShape() {
    Shape result;
    String shapeName = "IntlNo";

    try {
      result = loadShape(shapeName);
    } catch (Exception ex) {
      System.err.println("Shape not found: " + shapeName + ". Falling back to local glyph symbol generation.");

      // The 45° angle becomes π/4 radians, about 0.785.
      double angle = 45;
      double theta = angle * (Math.PI / (double) 180.0);
      Rect2d frame = getFrame((double) 0.6);
      Rect2d ovalFrame = frame.insetXY(0.1, 0.1);

      Ellipse2D outsideOval = new Ellipse2D.Double(ovalFrame.origin.x, ovalFrame.origin.y, ovalFrame.size.x, ovalFrame.size.y);

      GeneralPath shape = new GeneralPath(outsideOval);
      shape.setWindingRule(GeneralPath.WIND_NON_ZERO);

      // The two angles differ by 180°, so p1 and p2 are the ends of a slash passing through the
      // origin.
      Point2 p1 = new Point2(0.5, 0.0).rotateAround(theta, Point2.ORIGIN);
      Point2 p2 = new Point2(0.5, 0.0).rotateAround(theta + 180.0 * (Math.PI / (double) 180.0), Point2.ORIGIN);

      GraphicsUtils.moveTo(shape, p1);
      GraphicsUtils.lineTo(shape, p2);

      // A 0.2-wide stroke turns both the circle and the slash into one filled outline.
      BasicStroke stroke = new BasicStroke(0.2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
      Shape strokeShape = stroke.createStrokedShape(shape);
      Area outline = new Area(strokeShape);

      GraphicsUtils.printShapeXml(outline, "IntlNo");
      result = outline;
    }
    return result;
  }

  /**
   * Any exception from loading leads to the fallback, which outlines the glyph in a 24-point font
   * of the given face and style, using the frame.
   */
  static Shape loadShapeOrGlyph(String shapeName, String glyph, String fontFace, int fontStyle, Rect2d frame) {
    Shape result;

    try {
      result = loadShape(shapeName);
    } catch (Exception ex) {
      System.err.println("Shape not found: " + shapeName + ". Falling back to local glyph symbol generation.");
      Rect2d rect = frame;
      int fs = fontStyle;
      String ff = fontFace;
      int fontSize = 24;
      String g = glyph;
      Font font = new Font(ff, fs, fontSize);
      Shape fontShape = GraphicsUtils.createTextOutline(g, font, rect);
      result = fontShape;
    }
    return result;
  }

  private static Shape loadShape(String shapeName) throws IOException {
    // For example, "Heart" becomes "HeartShape.xml".
    String resourceName = shapeName + "Shape.xml";
    return DingbatSymbolRes.getInstance().loadShape(resourceName);
  }

  /**
   * No resource is tried here, so the star is always generated.
   */
  private static Shape createStarShape() {
    GeneralPath result = new GeneralPath();
    GraphicsUtils.addStar(result, 5, 0.65, 0.3, -90, true, Point2.ORIGIN);
    return result;
  }
}
