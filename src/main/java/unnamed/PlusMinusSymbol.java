/*
 * Gauge for a signed value from -1 to 1: the slice grows clockwise for positive values and
 * counterclockwise for negative ones and is coloured on a red-yellow-green gradient. A plus, minus
 * or ring is drawn in the centre, and numeric mode shows -100 to 100.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.graphics.ColorGradient;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

@SuppressWarnings("unused")
public final class PlusMinusSymbol extends IndicatorBase {
  private static final ColorRGB dimColor = ColorRGB.RED.brighten(0.3);
  private static final ColorRGB midColor = ColorRGB.YELLOW;
  private static final ColorRGB edgeColor = ColorRGB.GREEN.darken(0.15);
  
  /**
   * Gradient positions are the value remapped to 0..1. The two yellow stops at 0.495 and 0.505
   * hold pure yellow for raw values from -0.01 to 0.01, then blend to lightened red at -1 and
   * darkened green at 1.
   */
  private static final ColorGradient gradient = new ColorGradient();
  static {
    gradient.addStop(0.0, dimColor);
    gradient.addStop(0.495, midColor);
    gradient.addStop(0.505, midColor);
    gradient.addStop(1.0, edgeColor);
  }
  
  public PlusMinusSymbol(boolean highRes) {
    super(highRes);
  }

  public PlusMinusSymbol() {
  }

  /**
   * Disabled empties the slice and out of range fills it. A value that MathUtil.isWithin accepts
   * for 0.0 and 0.01 also gives a full disc. Other values keep their sign, so -0.5 sweeps half a
   * turn counterclockwise.
   */
  @Override
  protected final double getNormalizedValue() {
    double normal;
    if (isDisabled()) {
      normal = 0;
    } else if (isOutOfRange()) {
      normal = 1;
    } else if (MathUtil.isWithin(getValue(), 0.0, 0.01)){
      normal = 1.0;
    } else {
      normal = MathUtil.clampDouble(getValue(), -1.0, 1.0);
    }
    return normal;
  }

  /**
   * Out-of-range values are plain red, whatever the gradient would give.
   */
  @Override
  protected final ColorRGB getArcColor() {
    ColorRGB color;
    if (isOutOfRange()) {
      color = ColorRGB.RED;
    } else {
      final double mapped = MathUtil.remap(getValue(), -1.0, 1.0, 0.0, 1.0);
      color = gradient.getColor(mapped);
    }
    return color;
  }

  @Override
  public final double getMinValue() {
    return -1.0;
  }

  @Override
  public final double getMaxValue() {
    return 1.0;
  }

  /**
   * With min -1, numeric mode remaps -1..1 onto -100..100.
   */
  @Override
  public final double getLimit() {
    return -100.0;
  }

  /**
   * Shapes are built once in unit coordinates of ±0.55 and scaled by half the box width, so each
   * spans 55% of that half-width; a value near zero draws the ring.
   */
  @Override
  protected final void paintSymbol(final Graphics2D g, final Rect2d bounds) {
    final double value = getValue();
    final GeneralPath shape;
    if (MathUtil.isNearlyEqual(value, 0.0)) {
      if (zeroPath == null) {
        zeroPath = new GeneralPath();
        final double s = 0.55;
        GraphicsUtils.addCircle(zeroPath, Point2.ORIGIN, s, true);
        // A ring of outer radius 0.55 and inner radius 0.32 is 0.23 wide, the same thickness as
        // the plus and minus bars (2 × 0.115).
        GraphicsUtils.addCircle(zeroPath, Point2.ORIGIN, 0.32000000000000006, false);
      }
      shape = zeroPath;
    } else if (value > 0) {
      if (plusPath == null) {
        plusPath = new GeneralPath();
        // Twelve-point outline of a plus whose arms are 0.23 thick.
        GraphicsUtils.moveTo(plusPath, new  Point2(0.115, -0.55));
        GraphicsUtils.lineTo(plusPath, new  Point2(0.115, -0.115));
        GraphicsUtils.lineTo(plusPath, new  Point2(0.55, -0.115));
        GraphicsUtils.lineTo(plusPath, new  Point2(0.55, 0.115));
        GraphicsUtils.lineTo(plusPath, new  Point2(0.115, 0.115));
        GraphicsUtils.lineTo(plusPath, new  Point2(0.115, 0.55));
        GraphicsUtils.lineTo(plusPath, new  Point2(-0.115, 0.55));
        GraphicsUtils.lineTo(plusPath, new  Point2(-0.115, 0.115));
        GraphicsUtils.lineTo(plusPath, new  Point2(-0.55, 0.115));
        GraphicsUtils.lineTo(plusPath, new  Point2(-0.55, -0.115));
        GraphicsUtils.lineTo(plusPath, new  Point2(-0.115, -0.115));
        GraphicsUtils.lineTo(plusPath, new  Point2(-0.115, -0.55));
        plusPath.closePath();
      }
      shape = plusPath;
    } else {
      if (minusPath == null) {
        minusPath = new GeneralPath();
        GraphicsUtils.moveTo(minusPath, new Point2(-0.55, -0.115));
        GraphicsUtils.lineTo(minusPath, new Point2(0.55, -0.115));
        GraphicsUtils.lineTo(minusPath, new Point2(0.55, 0.115));
        GraphicsUtils.lineTo(minusPath, new Point2(-0.55, 0.115));
        minusPath.closePath();
      }
      shape = minusPath;
    }

    GraphicsUtils.applyColor(g, ColorRGB.BLACK);

    AffineTransform oldTransform = g.getTransform();
    final Point2 c = bounds.center();
    g.translate(c.x, c.y);
    final double scx = bounds.size.x / 2.0;
    g.scale(scx, scx);
    g.fill(shape);
    // Restores the transform so later drawing in paint is not scaled.
    g.setTransform(oldTransform);
  }

  /**
   * Shared lazy caches, built on first use.
   */
  private static GeneralPath plusPath = null;
  private static GeneralPath minusPath = null;
  private static GeneralPath zeroPath = null;
}
