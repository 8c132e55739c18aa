package unnamed;

import java.awt.event.MouseEvent;

/**
 * While dragging, scrolls the dispatcher's canvas by the offset of the press point from the
 * current point.
 */
final class MouseDragTracker extends EventAdapter
{
   //set when the mouse is pressed
   private Point2i pressPoint;
   private DragDispatcher dispatcher;

   MouseDragTracker (DragDispatcher dispatcher)
   {
      this.dispatcher = dispatcher;
   }

   /**
     Saves the mouse press position, so we can compare this point
     to the current one when the mouse is dragged.
    */
   @Override
   public final void mousePressed(MouseEvent evt)
   {
      pressPoint = new Point2i(evt.getPoint());
   }


   /**
     Scroll the canvas by the offset of the press position from
     the current position.
    */
   @Override
   public final void mouseDragged(MouseEvent evt)
   {
      Point2i now = new Point2i(evt.getPoint());

      // Requires an earlier mousePressed, otherwise pressPoint is null and this throws. A press at
      // (10,10) and a drag to (14,7) give (-4,3).
      Vector2i delta = pressPoint.offsetFrom(now);

      // Let's not do anything if drag distance is zero
      if (delta.equals(Vector2i.ZERO))
      { return; }

      this.dispatcher.owner.scrollBy(delta);
   }

}
