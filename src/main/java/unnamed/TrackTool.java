/*
 * execute calls update once, then loops until processEvent reports the end, and finally calls end.
 * In each pass it scales the current vector by the measured frame time and, when that gives a
 * non-zero step, scrolls the canvas on the Swing event thread. It then waits for the next frame.
 * vector is volatile, so a value set on another thread is seen by the next frame. Subclasses
 * supply the event handling, the canvas and the hooks.
 */
package unnamed;

import com.lorrerel.graphics.FrameLimiter;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Drag tool that runs at a fixed frame rate until processEvent reports the release. Each frame
 * scrolls the canvas by the vector that the subclass sets, times the frame time.
 */
public abstract class TrackTool extends ToolTask
{
  private final Point2 startPoint;
  private final Point2 currentPoint;
  private final double framesPerSecond;
  private volatile Vector2 vector = Vector2.ZERO;

  public TrackTool(EventDispatcher source, Point2 startPoint, Point2 currentPoint, double framesPerSecond)
  {
    super(source);
    this.startPoint = startPoint;
    this.currentPoint = currentPoint;
    this.framesPerSecond = framesPerSecond;
  }

  public final Point2 getStartPoint()
  {
    return startPoint;
  }

  /** The pointer at the start of the drag. */
  public final Point2 getCurrentPoint()
  {
    return currentPoint;
  }

  public final void setVector(Vector2 vector)
  {
    this.vector = vector;
  }

  /** Returns true once the drag has ended. */
  protected abstract boolean processEvent();

  protected abstract void update();

  protected abstract void end();

  protected abstract ZoomableCanvas getCanvas();

  @Override
  public final void execute()
  {
    update();
    FrameLimiter limiter = new FrameLimiter(framesPerSecond);
    while (!processEvent())
    {
      // dt is the limiter's average frame time. The frame clock is restarted right after, so the
      // next frame is timed from this point.
      double dt = limiter.averageFrameTime();
      limiter.resetFrameClock();
      // The scaled vector is converted to integer steps. When both come out as 0, nothing is
      // scrolled in this frame.
      Vector2i step = vector.scale(dt).toVector2i();
      if (step.x != 0 || step.y != 0)
      {
        try
        {
          // invokeAndWait blocks this loop until the scroll has run on the event thread. Calling
          // execute on the event thread itself would make invokeAndWait throw.
          SwingUtilities.invokeAndWait(() -> getCanvas().scrollBy(step));
        }
        catch (InterruptedException | InvocationTargetException e)
        {
          // A failed or interrupted scroll is printed, and the loop goes on with the next frame.
          e.printStackTrace();
        }
      }
      limiter.waitForNextFrame();
    }
    // end runs only after processEvent has returned true. An exception thrown inside the loop
    // skips it.
    end();
  }
}
