/*
 * processEvent advances one drag per call: the first reports the press and an initial drag, later
 * calls take one queued event, and true ends the drag on release or Escape. Hooks run on the event
 * thread while the caller waits; pointer, set from each mouse event, is what updateFrom maps to
 * model space.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Drag tool that shows its feedback in an overlay of the scroll pane, from the press point to the
 * pointer. Subclasses act on the press, each drag, the release, and Escape.
 */
public abstract class ShapeTool extends TrackTool
{
  private final PanningScrollPane target;
  private final ZoomableCanvas canvas;
  private Point2 pointer;
  private boolean pressed;

  public ShapeTool(EventDispatcher source, PanningScrollPane target, ZoomableCanvas canvas, Point2 startPoint, Point2 currentPoint)
  {
    super(source, startPoint, currentPoint, 30.0);
    this.target = target;
    this.canvas = canvas;
    this.pointer = currentPoint;
  }

  public final PanningScrollPane getTarget()
  {
    return target;
  }

  /** Sets the tracker's start to start and its end to the pointer. */
  protected final void updateFrom(Point2 start)
  {
    // The start goes in as it is, while the pointer is mapped from view to model through the
    // canvas.
    getTracker().setStartPoint(start.toIntPoint());
    getTracker().setEndPoint(canvas.viewToModelPoint(pointer.toIntPoint().toAwtPoint()));
  }

  protected abstract SelectionTracker getTracker();

  public void onPress(Point2 point)
  {
  }

  public void onDrag(Point2 point)
  {
  }

  public void onRelease(Point2 point)
  {
  }

  public void onCancel()
  {
  }

  /** The first call reports the press; each later one takes the next event, if any, and waits. */
  @Override
  protected final boolean processEvent()
  {
    if (!pressed)
    {
      pressed = true;
      onEventThread(() -> {
        onPress(getStartPoint());
        onDrag(pointer);
      });
      return false;
    }
    // No queued event means nothing to do yet; false keeps the tool running.
    if (peekEvent() == null)
      return false;
    AWTEvent event = nextEvent();
    if (event instanceof MouseEvent)
    {
      MouseEvent mouseEvent = (MouseEvent)event;
      // Every mouse event, not only drags, updates pointer, so the release hook gets the release
      // position.
      pointer = new Point2(mouseEvent.getPoint());
      if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED)
      {
        onEventThread(() -> onRelease(pointer));
        return true;
      }
      if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED)
      {
        onEventThread(() -> onDrag(pointer));
        update();
      }
    }
    else if (event instanceof KeyEvent && ((KeyEvent)event).getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      onEventThread(this::onCancel);
      return true;
    }
    return false;
  }

  /** The steps change the document and its shapes, so they run on the event thread. */
  private static void onEventThread(Runnable step)
  {
    try
    {
      // The calling thread blocks until the step has run, so pointer is not changed under it;
      // invokeAndWait throws an Error when called on the event thread, so processEvent must run
      // elsewhere.
      SwingUtilities.invokeAndWait(step);
    }
    catch (InterruptedException | InvocationTargetException e)
    {
      e.printStackTrace();
    }
  }

  @Override
  protected final void end()
  {
    getTracker().setEndPoint(null);
  }

  @Override
  protected final ZoomableCanvas getCanvas()
  {
    return canvas;
  }
}
