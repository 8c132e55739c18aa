/*
 * Bundles one TextLayout with its position (x, baseline) and an index; the bounds are copied from
 * the layout once at construction, while the character count is read from the layout on each call.
 */
package unnamed;

import java.awt.font.TextLayout;

public final class TextLayoutInfo {
   private TextLayout layout;
   private Rect2d bounds;
   private Point2 position;
   private int index;

   public TextLayoutInfo(WrappedText base, TextLayout layout, float x, float baseline, int index) {
      this.layout = layout;
      this.bounds = new Rect2d(layout.getBounds());
      this.position = new Point2(x, baseline);
      this.index = index;
   }

   public final Point2 getPosition() {
      return this.position;
   }

   public final int getCharacterCount() {
      return this.layout.getCharacterCount();
   }

   public final int getIndex() {
      return this.index;
   }

   public final Rect2d getBounds() {
      return this.bounds;
   }
}
