/*
 * Maps text to a float size from its character count alone: empty text gets baseSize, while other
 * lengths are placed between steps and maxChars, clamped to 0..1, eased with a sine curve,
 * interpolated from baseSize toward scale and rounded to a 0.5 step. DEFAULT is a shared instance.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;

import java.text.AttributedString;

public final class DefaultTextMeasure implements TextMeasurer {
   public static final DefaultTextMeasure DEFAULT = new DefaultTextMeasure();
   private final double baseSize;
   private final double scale;
   private final int steps;
   private final int maxChars;

   /**
    * Every instance holds baseSize 20.0, scale 11.0, steps 4 and maxChars 50, whatever arguments
    * are passed.
    */
   private DefaultTextMeasure(double baseSize, double scale, int steps, int maxChars) {
      this.baseSize = 20.0;
      this.scale = 11.0;
      this.steps = 4;
      this.maxChars = 50;
   }

   public DefaultTextMeasure() {
      this(20.0, 11.0, 4, 50);
   }

   @Override
public final float measureString(String s) {
      double mappedVal = this.baseSize;
      int strLength = s.length();
      if (strLength > 0) {
         double t = MathUtil.inverseLerp(strLength, this.steps, this.maxChars);
         double tt = MathUtil.clampDouble(t, 0.0D, 1.0D);
         double ease = MiscUtils.easeOutSine(tt);
         double val = MathUtil.lerp(ease, this.baseSize, this.scale);
         mappedVal = MathUtil.roundToStep(val, 0.5D);
      }

      return (float) mappedVal;
   }

   @Override
public final float measureAttributed(AttributedString as) {
      double mappedVal = this.baseSize;
      // The iterator's end index is taken as the length, so only the character count counts here
      // and the attributes play no part.
      int strLength = as.getIterator().getEndIndex();
      if (strLength > 0) {
         double t = MathUtil.inverseLerp(strLength, this.steps, this.maxChars);
         double tt = MathUtil.clampDouble(t, 0.0D, 1.0D);
         double ease = MiscUtils.easeOutSine(tt);
         double val = MathUtil.lerp(ease, this.baseSize, this.scale);
         mappedVal = MathUtil.roundToStep(val, 0.5D);
      }

      return (float) mappedVal;
   }
}
