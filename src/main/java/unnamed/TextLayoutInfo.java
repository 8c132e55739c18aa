package unnamed;

import java.awt.font.TextLayout;

public final class TextLayoutInfo {
   private TextLayout layout;
   private Rect2d bounds;
   private Point2 size;
   private int index;

   /**
    * Bounds are taken once from the layout; base is not kept.
    */
   public TextLayoutInfo(WrappedText base, TextLayout layout, float maxHeight, float maxWidth, int index) {
      this.layout = layout;
      this.bounds = new Rect2d(layout.getBounds());
      // Height goes first, width second.
      this.size = new Point2(maxHeight, maxWidth);
      this.index = index;
   }

   public final Point2 getSize() {
      return this.size;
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
