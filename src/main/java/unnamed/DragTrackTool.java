/*
 * Feeds a TrackTool from a canvas inside a PanningScrollPane, turning mouse points into model
 * offsets and updating the scroll pane's rubber band. processEvent and update store the model
 * position, then queue tasks that read it on the Swing thread. ScaleUpdateTask moves the band and
 * sets the tool's vector, DragUpdateTask only moves the band, and end queues DragEndTask to clear
 * it. scrollPane and position are package fields so those tasks can read them.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import com.lorrerel.ui.UiUtils;

public class DragTrackTool extends TrackTool
{
  PanningScrollPane scrollPane;
  private double scale;
  Point2 position;
  
  private DragTrackTool(EventDispatcher source, PanningScrollPane canvasScrollPane, Point2 anchorPoint, Point2 labelPoint, double snapStep, double snapRate)
  {
    // The anchor is converted to a model offset on the view canvas before TrackTool stores it.
    super(source, ((ZoomableCanvas)canvasScrollPane.getViewport().getView()).toModelOffset(anchorPoint), labelPoint, 15.0D);
    
    this.scrollPane = canvasScrollPane;
    // Scale stays at 1.0; ScaleUpdateTask divides by it.
    this.scale = 1.0D;
  }
  
  public DragTrackTool(EventDispatcher source, PanningScrollPane canvasScrollPane, Point2 anchorPoint, Point2 labelPoint)
  {
    this(source, canvasScrollPane, anchorPoint, labelPoint, 15.0D, 1.0D);
  }
  
  @Override
  protected final boolean processEvent()
  {
    AWTEvent event = peekEvent();
    if (event != null)
    {
      AWTEvent event2 = nextEvent();

      // The event taken can differ from the one peeked at. When it does, a diagnostic line is
      // printed and the taken event is used.
      if (event2 != event)
      {

        event = event2;
        System.err.println("\nSw: event of " + event.getClass() + " id=" + UiUtils.getEventName(event));
      }
      if ((event instanceof MouseEvent))
      {
        MouseEvent mouseEvent = (MouseEvent)event;
        int mouseEventId = mouseEvent.getID();
        // 502 is MouseEvent.MOUSE_RELEASED. It returns true at once, without storing a position or
        // queuing a task.
        if (mouseEventId == 502) {
          return true;
        }
        this.position = getCanvas().toModelOffset(new Point2(mouseEvent.getPoint()));
      }
    }
    // Queued even when no event was pending, so the band and vector are refreshed from the last
    // stored position.
    SwingUtilities.invokeLater(new ScaleUpdateTask(this));
    return false;
  }
  
  protected double getScale()
  {
    return this.scale;
  }
  
  @Override
  protected final void update()
  {
    this.position = getCanvas().toModelOffset(getCurrentPoint());
    SwingUtilities.invokeLater(new DragUpdateTask(this));
  }
  
  @Override
  protected final void end()
  {
    SwingUtilities.invokeLater(new DragEndTask(this));
  }
  
  @Override
  protected final ZoomableCanvas getCanvas()
  {
    return (ZoomableCanvas)this.scrollPane.getViewport().getView();
  }
}
