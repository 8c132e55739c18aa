/*
 * Fills the base pie from the value clamped to 0..1: empty when disabled, full and lightened red
 * instead of lightened blue when out of range. A zero limit makes numeric mode show the value
 * times 100, so 0.42 reads 42.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.graphics.ColorRGB;

public class BarIndicator extends IndicatorBase {
  private static final ColorRGB offColor = ColorRGB.BLUE.brighten(0.6);
  private static final ColorRGB onColor = ColorRGB.RED.brighten(0.6);

  @Override
  protected final double getNormalizedValue() {
    double normal;
    if (isDisabled()) {
      normal = 0;
    } else if (isOutOfRange()) {
      normal = 1;
    } else {
      normal = MathUtil.clampDouble(getValue(), 0.0, 1.0);
    }
    return normal;
  }

  @Override
  protected ColorRGB getArcColor() {
    return isOutOfRange() ? onColor : offColor;
  }

  @Override
  public final double getMinValue() {
    return 0.0;
  }

  @Override
  public final double getMaxValue() {
    return 1.0;
  }

  @Override
  public final double getLimit() {
    return 0.0;
  }
}
