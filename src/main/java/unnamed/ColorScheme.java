/*
 * Enumerates the three colour schemes users can choose from, each pairing a gradient from
 * ConfidenceShapeBase with a localized display name and a fixed key string. toString returns the
 * display name and getLabel returns the key.
 */
package unnamed;

import com.lorrerel.Labeled;
import com.lorrerel.graphics.ColorGradient;
import com.lannetia.app.FLRes;

public enum ColorScheme implements Labeled {
  /**
   * Reading these static fields initializes ConfidenceShapeBase first, so its static block has
   * built each gradient before it is stored here.
   */
  RED_GRAY_BLACK(ConfidenceShapeBase.grayBlackGradient, "fl.colors.red.gray.black", "Colors.RedGrayBlack"),
  RED_YELLOW_BLACK(ConfidenceShapeBase.yellowBlackGradient, "fl.colors.red.yellow.black", "Colors.RedYellowBlack"),
  RED_YELLOW_GREEN(ConfidenceShapeBase.yellowGreenGradient, "fl.colors.red.yellow.green", "Colors.RedYellowGreen");
  
  private final ColorGradient gradient;
  private final String displayName;
  private final String key;
  
  private ColorScheme(ColorGradient gradient, String nameResId, String key) {
    this.gradient = gradient;
    // The name is looked up once per constant, when the enum class initializes.
    this.displayName = FLRes.INSTANCE.getString(nameResId);
    this.key = key;
  }
  
  public final ColorGradient getGradient() {
    return this.gradient;
  }
  
  @Override
  public final String toString() {
    return this.displayName;
  }
  
  @Override
  public final String getLabel() {
    return this.key;
  }
}
