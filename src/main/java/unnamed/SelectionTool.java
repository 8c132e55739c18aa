/*
 * Acts as the front half of a tool: handleEvent takes raw AWT events and returns a ToolTask to
 * run, or null. state moves between the ButtonState values. A press sets DRAGGED and records the
 * anchor and a handle-sized box around it, and a release or reset returns state to PRESSED. In
 * drag mode, leaving the box sets RELEASED. Subclasses build the task in createTask and can size
 * the box through getHandleSize.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 * Turns mouse input into a ToolTask. A press marks a small region around the press point. In click mode a task is
 * created when the button is released inside that region; otherwise a task is created on each drag event once the
 * mouse has left it.
 */
public abstract class SelectionTool
  extends BaseTool
{
  private int state;
  /**
   * Default size of the box placed at the press point.
   */
  private Vector2 handleSize = new Vector2(6.0D, 6.0D);
  private Point2 anchor;
  private Rect2d selection;
  private final boolean constrained;
  
  public SelectionTool(EventDispatcher source, boolean constrained)
  {
    super(source);
    
    this.constrained = constrained;
  }
  
  public SelectionTool(EventDispatcher source)
  {
    this(source, false);
  }
  
  @Override
  public final void reset()
  {
    this.state = ButtonState.PRESSED;
  }
  
  @Override
  public final ToolTask handleEvent(AWTEvent event)
  {
    ToolTask task = null;
    if ((event instanceof MouseEvent))
    {
      MouseEvent mouseEvent = (MouseEvent)event;
      Point2 position = new Point2(mouseEvent.getX(), mouseEvent.getY());
      int modifiers = getModifiers(mouseEvent);
      
      switch (event.getID())
      {
      // 501, 502 and 506 are MouseEvent.MOUSE_PRESSED, MOUSE_RELEASED and MOUSE_DRAGGED.
      case 501: 
        this.state = ButtonState.DRAGGED;
        this.anchor = new Point2(mouseEvent.getX(), mouseEvent.getY());
        this.selection = new Rect2d(Point2.ORIGIN, getHandleSize(mouseEvent)).centeredAt(this.anchor);
        break;
      case 502: 
        // Constrained mode never sets RELEASED, so only the release point matters: it must lie
        // inside the box, wherever the mouse went in between.
        if ((this.constrained) && (this.state == ButtonState.DRAGGED) && (this.selection.containsPoint(position))) {
          task = createTask(this.anchor, position, modifiers, mouseEvent);
        }
        // Reset on every release, so a later drag without a new press creates nothing.
        this.state = ButtonState.PRESSED;
        break;
      case 506: 
        if (!this.constrained)
        {
          if ((this.state == ButtonState.DRAGGED) && (!this.selection.containsPoint(position))) {
            this.state = ButtonState.RELEASED;
          }
          // Once RELEASED, every further drag event returns a new task for the same anchor.
          if (this.state == ButtonState.RELEASED) {
            task = createTask(this.anchor, position, modifiers, mouseEvent);
          }
        }
        break;
      }
    }
    return task;
  }
  
  protected Vector2 getHandleSize(MouseEvent event)
  {
    return this.handleSize;
  }
  
  protected abstract ToolTask createTask(Point2 anchor, Point2 position, int modifiers, MouseEvent event);
}
