package unnamed;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Drag tool that shows its feedback in an overlay of the scroll pane, from the press point to the
 * pointer. Subclasses act on the press, each drag, the release, and Escape.
 */
public abstract class ShapeTool extends ToolTask
{
  private final PanningScrollPane target;
  private final ZoomableCanvas canvas;
  private final Point2 startPoint;
  private Point2 currentPoint;

  public ShapeTool(EventDispatcher source, PanningScrollPane target, ZoomableCanvas canvas, Point2 startPoint, Point2 currentPoint)
  {
    super(source);
    this.target = target;
    this.canvas = canvas;
    this.startPoint = startPoint;
    this.currentPoint = currentPoint;
  }

  /** The press point, in canvas coordinates. */
  public final Point2 getStartPoint()
  {
    return startPoint;
  }

  public final PanningScrollPane getTarget()
  {
    return target;
  }

  /** Sets the tracker's start to start and its end to the pointer. */
  protected final void updateFrom(Point2 start)
  {
    getTracker().setStartPoint(start.toIntPoint());
    getTracker().setEndPoint(canvas.viewToModelPoint(currentPoint.toIntPoint().toAwtPoint()));
  }

  protected abstract void update();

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

  @Override
  public final void execute()
  {
    onPress(startPoint);
    onDrag(currentPoint);
    update();
    try
    {
      while (!isFinished())
      {
        AWTEvent event = nextEvent();
        if (event instanceof MouseEvent)
        {
          MouseEvent mouseEvent = (MouseEvent)event;
          currentPoint = new Point2(mouseEvent.getPoint());
          if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED)
          {
            onRelease(currentPoint);
            return;
          }
          if (mouseEvent.getID() == MouseEvent.MOUSE_DRAGGED)
          {
            onDrag(currentPoint);
            update();
          }
        }
        else if (event instanceof KeyEvent && ((KeyEvent)event).getKeyCode() == KeyEvent.VK_ESCAPE)
        {
          onCancel();
          return;
        }
      }
    }
    finally
    {
      getTracker().setEndPoint(null);
    }
  }
}
