package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
  Tracking of drag interactions in a {@link unnamed.ZoomableCanvas canvas}.

  <p>Mouse events are forwarded to the active
  {@link unnamed.DragListener drag delegate}.  Drag delegates are
  registered per modifier mask.</p>
 */
public class DragDispatcher extends EventAdapter implements AWTEventListener, KeyListener
{

   // Relevant modifier-key flags
   private static int modifierMask =
      KeyEvent.SHIFT_DOWN_MASK | KeyEvent.CTRL_DOWN_MASK |
      KeyEvent.META_DOWN_MASK | KeyEvent.ALT_DOWN_MASK |
      KeyEvent.ALT_GRAPH_DOWN_MASK;

   /**
    * Package-visible because MouseDragTracker scrolls the canvas through its dispatcher's owner.
    */
   ZoomableCanvas owner;
   private final DragListener mouseTracker;
   private final DragListener keyDragDelegate;

   private final DragListener defaultDragDelegate;
   /**
    * Every mouse handler forwards to this delegate and skips the call when it is null. Only the
    * constructor assigns it in this class.
    */
   private DragListener activeDelegate;

   // modifier mask -> list of drag delegates registered for it
   private Map delegatesByMask = new HashMap();

   /**
     New listener associated with the specified canvas.
    */
   public DragDispatcher(ZoomableCanvas owner)
   {
      this.owner = owner;
      this.mouseTracker = new MouseDragTracker(this);
      this.defaultDragDelegate =
         new PanReleaser(this.owner);
      this.keyDragDelegate = new PanDragger(this.owner);

      // Set before registration, so events are forwarded from the first one on.
      activeDelegate = defaultDragDelegate;

      // Mask 0 maps to the default delegate and Shift to the mouse tracker. Ctrl and Meta share
      // one PanDragger instance.
      addDragDelegate(0, defaultDragDelegate);
      addDragDelegate(KeyEvent.SHIFT_DOWN_MASK, mouseTracker);
      addDragDelegate(KeyEvent.CTRL_DOWN_MASK, keyDragDelegate);
      addDragDelegate(KeyEvent.META_DOWN_MASK, keyDragDelegate);
   }

   /**
     Set which drag delegate is used for the specified modifiers.
    */
   private void addDragDelegate(int modifierFlags, DragListener delegate)
   {
      // The mask may only hold bits from modifierMask, so a button mask fails here. Both checks
      // run only when assertions are enabled.
      assert (modifierFlags & modifierMask) == modifierFlags
         : "Illegal modifier mask: 0x" + Integer.toHexString(modifierFlags);
      assert delegate != null
         : "Null DragListener is not allowed. To remove one, call removeDraggingDelegate()";

      //update the modifier->list map
      //   the list contains each drag delegate that is associated with the mask
      List delegates = (List)delegatesByMask.get(modifierFlags);
      if (delegates == null)
      {
         delegates = new LinkedList();
      }

      // The newest delegate goes first in its mask's list. Duplicates are not filtered, so adding
      // the same delegate twice lists it twice.
      delegates.add(0, delegate);
      // Needed for a newly created list; for an existing list it stores the same object again. The
      // int key is boxed to Integer.
      delegatesByMask.put(modifierFlags, delegates);
   }


   @Override
   public void keyTyped(final KeyEvent evt)
   {
      // Key events only have their id read; they never change the active delegate.
      evt.getID();
   }


   @Override
   public void keyPressed(final KeyEvent evt)
   {
      evt.getID();
   }


   @Override
   public void keyReleased(final KeyEvent evt)
   {
      evt.getID();
   }


   @Override
   public void mouseClicked(MouseEvent evt)
   {
      if (activeDelegate != null)
      {
         activeDelegate.mouseClicked(evt);
      }
   }


   /**
    * Presses are not forwarded to the active delegate.
    */
   @Override
   public void mousePressed(MouseEvent evt)
   {
   }


   @Override
   public void mouseReleased(MouseEvent evt)
   {
      if (activeDelegate != null)
      {
         activeDelegate.mouseReleased(evt);
      }
   }


   @Override
   public void mouseEntered(MouseEvent evt)
   {
      if (activeDelegate != null)
      {
         activeDelegate.mouseEntered(evt);
      }
   }


   @Override
   public void mouseExited(MouseEvent evt)
   {
      if (activeDelegate != null)
      {
         activeDelegate.mouseExited(evt);
      }
   }


   @Override
   public void mouseDragged(MouseEvent evt)
   {
      if (activeDelegate != null)
      {
         activeDelegate.mouseDragged(evt);
      }
   }


   @Override
   public void mouseMoved(MouseEvent evt)
   {
      if (activeDelegate != null)
      {
         activeDelegate.mouseMoved(evt);
      }
   }


   /*
      AWTEventListener
    */
   @Override
   public void eventDispatched(AWTEvent evt)
   {
   }
   /* End AWTEventListener */


}
