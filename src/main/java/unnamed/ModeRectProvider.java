package unnamed;

/**
  Abstract class that provides a rectangle at some position
  and size.
 */
public abstract class ModeRectProvider
{
   /**
     @return rectangle with the position and size of this item
   */
   protected abstract Rect2d computeRect();

   /**
    * updateLayout calls this when keeping incremental bounds; by default it recomputes.
    */
   protected Rect2d getRect()
   {
      return computeRect();
   }

}
