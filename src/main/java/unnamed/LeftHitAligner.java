package unnamed;

import java.awt.font.TextLayout;

/**
 * Left alignment for hit testing, matching the offsets of left-aligned drawing.
 */
final class LeftHitAligner implements LayoutMetric {
   LeftHitAligner(WrappedText text) {
      super();
   }

   @Override
   public final float measureWidth(float xBase, TextLayout l, float breadthHint) {
      return xBase;
   }
}
