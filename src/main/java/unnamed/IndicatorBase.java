/*
 * Paints a round gauge into a given box: a filled disc, a pie slice, thin radius lines at the
 * slice edges, a stroked rim, and then a centred symbol, percentage or question mark. The slice's
 * size comes from the subclass's normalized value and its colour from getArcColor. Subclasses fix
 * the value range through getMinValue and getLimit and draw their own symbol in paintSymbol. Flags
 * set through the setters change only what the next paint call draws. Fonts and the minus bar are
 * built on first use and kept in static fields shared by every instance.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

@SuppressWarnings("unused")
public abstract class IndicatorBase implements Cloneable {
  private static final Stroke thinStroke = new BasicStroke(1.0f);
  private static final Stroke thickStroke = new BasicStroke(2.0f);
  private static final Stroke hairStroke = new BasicStroke(0.25f);

  private static final ColorRGB enabledColor = ColorRGB.BLACK;
  private static final ColorRGB disabledColor = ColorRGB.GRAY;

  /**
   * Radians; paint turns π/2 into 90 degrees, which Arc2D places at the top of the circle, so
   * slices start at twelve o'clock.
   */
  private double startAngle = Math.PI / 2.0;
  private boolean unknown;
  private boolean highlighted;
  private double value;
  /**
   * Two separate flags: enabled only picks the rim colour, while disabled also greys the disc,
   * hides the centre content and, in both subclasses, empties the slice.
   */
  private boolean enabled;
  private boolean disabled;
  private SpinnerMode mode;
  private boolean highRes;
  private boolean reverse = false;

  private IndicatorBase(double startAngle, boolean reverse, boolean highRes) {
    this.highRes = highRes;
    enabled = true;
    mode = SpinnerMode.SYMBOL;
  }

  public IndicatorBase(boolean highRes) {
    this(Math.PI / 2.0, false, highRes);
  }

  public IndicatorBase() {
    this(Math.PI / 2.0, false, true);
  }

  /**
   * Object.clone gives a shallow field-by-field copy because the class is Cloneable; the catch
   * leaves the result null.
   */
  public final IndicatorBase copy() {
    IndicatorBase result = null;
    try {
      result = (IndicatorBase) clone();
    } catch (final CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Layers are drawn in the order disc, slice, edge lines, rim, centre content, so later ones
   * cover earlier ones. The graphics colour is put back at the end, and font and transform are
   * restored inside each text branch.
   */
  public final void paint(final Graphics2D g, final Rect2d bounds_) {
    Rect2d bounds;
    Rect2d inner;
    final Color oldColor = g.getColor();
    double strokeWidth;
    Stroke stroke;
    if (highlighted) {
      strokeWidth = 2.0;
      stroke = thickStroke;
    } else {
      strokeWidth = 1.0;
      stroke = thinStroke;
    }
    final Point2 center = bounds_.center();

    // inner holds the filled disc and the arc, bounds the stroked rim
    if (highRes) {
      // High resolution: the disc is inset by 2 and the rim circle is grown by half the stroke
      // width, so the centred stroke's inner edge meets the disc edge.
      inner = bounds_.insetXY(2.0, 2.0);
      bounds = inner.insetXY(-strokeWidth / 2.0, -strokeWidth / 2.0);
    } else {
      // Low resolution: the rim is inset by half the stroke width so the stroke's outer edge stays
      // inside the given box.
      inner = bounds_.insetXY(1.0, 1.0);
      bounds = bounds_.insetXY(strokeWidth / 2.0, strokeWidth / 2.0);
    }

    final double ir = inner.size.x / 2.0;
    final double or = bounds.size.x / 2.0;

    GeneralPath path = new GeneralPath();
    GraphicsUtils.addCircle(path, center, ir, true);
    GraphicsUtils.applyColor(g, disabled ? ColorRGB.LIGHT_GRAY : ColorRGB.WHITE);
    g.fill(path);

    double value = getNormalizedValue();
    // An unknown value, or a normalized value near zero, draws no slice at all.
    if (!unknown && !MathUtil.isNearlyEqual(value, 0.0)) {
      // A full turn times the value, so 0.25 gives a quarter turn; it is negated below so that
      // positive values run clockwise on screen unless reverse is set.
      double sweep = value * (2.0 * Math.PI);
      final double a1 = startAngle;

      if (!reverse) {
        sweep = -sweep;
      }

      Shape piePiece;
      // Arc2D takes degrees, so both angles are multiplied by 180/π; PIE closes the slice through
      // the centre.
      piePiece = new Arc2D.Double(inner.origin.x, inner.origin.y, inner.size.x, inner.size.y, a1 * 57.29577951308232,
          sweep * 57.29577951308232, Arc2D.PIE);
      GraphicsUtils.applyColor(g, getArcColor());
      g.fill(piePiece);

      GraphicsUtils.applyColor(g, ColorRGB.BLACK);
      // Edge lines are skipped for an empty or full circle, where the slice has no visible edges;
      // the -1 case is a full negative turn.
      if (!MathUtil.isNearlyEqual(value, 0.0) && !MathUtil.isNearlyEqual(value, -1.0) && !MathUtil.isNearlyEqual(value, 1.0)) {
        // The edge points are mirrored in y about the centre so that they meet Arc2D's
        // counterclockwise angles on the y-down screen.
        Point2 p1 = new Point2(center, a1, ir).mirrorY(center);
        Point2 p2 = new Point2(center, a1 + sweep, ir).mirrorY(center);
        path = new GeneralPath();
        GraphicsUtils.moveTo(path, p1);
        GraphicsUtils.lineTo(path, center);
        GraphicsUtils.lineTo(path, p2);
        GraphicsUtils.fillStrokedShape(g, path, hairStroke);

      }
    }
    // The rim is black only when enabled and not disabled; any other combination draws it grey.
    final ColorRGB color = enabled ? !disabled ? enabledColor : disabledColor : disabledColor;
    GraphicsUtils.applyColor(g, color);
    path = new GeneralPath();
    GraphicsUtils.addCircle(path, center, or, true);
    GraphicsUtils.fillStrokedShape(g, path, stroke);

    if (!disabled) {
      // Unknown replaces any symbol or number with a bold question mark centred on the disc.
      if (unknown) {
        GraphicsUtils.applyColor(g, ColorRGB.BLACK);

        AffineTransform oldTransform = g.getTransform();
        final Font oldFont = g.getFont();
        final String fontName = "sans";
        final String qString = "?";
        // Created once and shared by every instance.
        if (questionFont == null) {
          questionFont = new Font(fontName, Font.BOLD, 12);
        }
        final Font font = questionFont;
        g.setFont(font);
        FontRenderContext frc = g.getFontRenderContext();
        Rect2d qRect = GraphicsUtils.getStringBounds(frc, font, qString);
        Point2 qc = qRect.alignOrigin(Point2.ORIGIN, 146).bottomLeftCorner();
        g.translate(center.x + 0.5, center.y);
        GraphicsUtils.drawText(g, qString, qc.offset(0, 0.5 - g.getFontMetrics().getDescent()));
        g.setFont(oldFont);
        g.setTransform(oldTransform);
      } else if (!isOutOfRange()) {
        final SpinnerMode mode = this.mode;
        switch (mode) {
          case SYMBOL:
            paintSymbol(g, bounds_);
            break;
          case NUMERIC:
            // Remaps the value from min..1 onto limit..100 and keeps magnitude and sign apart.
            // With min -1 and limit -100, -0.3 gives 30 with a negative sign; with min 0 and limit
            // 0, 0.42 gives 42.
            final double dv = Math.abs(MathUtil.remap(
                MathUtil.clampWithNaN(this.value, this.getMinValue(), 1.0, this.getMinValue()), this.getMinValue(),
                1.0, this.getLimit(), 100.0));
            final double s = Math.signum(MathUtil.remap(MathUtil.clampWithNaN(this.value, this.getMinValue(), 1.0, this.getMinValue()), this.getMinValue(),
                1.0, this.getLimit(), 100.0));
            final int rounded = (int) Math.round(dv);
            final String dvString = Integer.toString(rounded);
            GraphicsUtils.applyColor(g, ColorRGB.BLACK);

            AffineTransform oldTransform = g.getTransform();
            final Font oldFont = g.getFont();
            final String fontName = "sans";
            // After clamping, only 100 reaches three digits; it gets the smaller 7-point font so
            // it fits inside the disc, and shorter numbers use 9 points.
            if (rounded >= 100) {
              if (smallFont == null) {
                smallFont = new Font(fontName, Font.BOLD, 7);
              }
            } else {
              if (mediumFont == null) {
                mediumFont = new Font(fontName, Font.BOLD, 9);
              }
            }
            final Font font = (rounded >= 100) ? smallFont : mediumFont;
            g.setFont(font);
            FontRenderContext frc = g.getFontRenderContext();
            Rect2d qRect = GraphicsUtils.getStringBounds(frc, font, dvString);
            Point2 qc = qRect.alignOrigin(Point2.ORIGIN, 146).bottomLeftCorner();
            // Negative numbers shift the text down half a unit to make room for the minus bar
            // drawn above the digits.
            g.translate(center.x, center.y + (s < 0 ? 0.5 : 0));
            GraphicsUtils.drawText(g, dvString, qc.offset(0, -g.getFontMetrics().getDescent()));

            if (s < 0.0) {
              if (signPath == null) {
                signPath = new GeneralPath();
                // The bar is 5 wide and 0.8 tall, centred horizontally and above the text origin.
                GraphicsUtils.moveTo(signPath, new Point2(-2.5, -4.6000000000000005));
                GraphicsUtils.lineTo(signPath, new Point2(2.5, -4.6000000000000005));
                GraphicsUtils.lineTo(signPath, new Point2(2.5, -3.8000000000000003));
                GraphicsUtils.lineTo(signPath, new Point2(-2.5, -3.8000000000000003));
                signPath.closePath();
              }
              g.fill(signPath);
            }
            g.setFont(oldFont);
            g.setTransform(oldTransform);
            break;
          // NONE, like any other unhandled mode, leaves the centre empty.
          default:
            break;
        }
      }
    }

    g.setColor(oldColor);
  }

  /**
   * Hook for SYMBOL mode; draws nothing unless a subclass overrides it.
   */
  protected void paintSymbol(final Graphics2D g, final Rect2d bounds) {
  }

  public final void setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
  }

  public final boolean isHighlighted() {
    return highlighted;
  }

  public final double getValue() {
    return value;
  }

  public final void setValue(double value) {
    this.value = value;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public final boolean isDisabled() {
    return disabled;
  }

  public final void setUnknown(boolean unknown) {
    this.unknown = unknown;
  }

  public final SpinnerMode getMode() {
    return mode;
  }

  public final void setMode(SpinnerMode mode) {
    this.mode = mode;
  }

  abstract protected double getNormalizedValue();

  abstract protected ColorRGB getArcColor();

  /**
   * Infinite, NaN, below getMinValue or above 1.0 all count as out of range; the upper bound is
   * fixed at 1.0 rather than read from getMaxValue.
   */
  public final boolean isOutOfRange() {
    return Double.isInfinite(value) || Double.isNaN(value) || value < getMinValue() || value > 1.0;
  }

  abstract public double getMinValue();

  abstract public double getMaxValue();

  abstract public double getLimit();

  /**
   * Lazily filled caches shared by all instances; the paint branches test them for null before
   * building them.
   */
  private static Font mediumFont = null;
  private static Font smallFont = null;
  private static Font questionFont = null;
  private static GeneralPath signPath = null;
}
