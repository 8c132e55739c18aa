/*
 * Runs a drag as a ToolTask. execute calls onStart once and reports the anchor as the first drag
 * point. It then reads events, passing mouse events to onDrag and key events to onKey and skipping
 * all others, until the button is released or finish is called. Finally it calls onEnd. Subclasses
 * override these four hooks.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class DragTool extends ToolTask
{
  private boolean started = false;
  private Point2 origin;
  private Point2 anchor;
  private int modifiers;
  
  public DragTool(EventDispatcher source, Rect2d rect, Point2 anchor, int modifiers)
  {
    super(source);
    
    // Drag deltas are measured against the centre of the given rectangle, while the anchor is
    // passed to onDrag unchanged.
    this.origin = rect.center();
    this.anchor = anchor;
    this.modifiers = modifiers;
  }
  
  @Override
  public final void execute()
  {
    int modifiers = this.modifiers;
    if (!this.started)
    {
      this.started = true;
      onStart();
    }
    // Makes sure onDrag runs before any onKey, so subclasses can rely on drag state set there.
    dragTo(this.anchor, modifiers);
    boolean finish = false;
    do
    {
      AWTEvent event = nextEvent();
      if ((event instanceof MouseEvent))
      {
        MouseEvent dragEvent = (MouseEvent)event;
        modifiers = dragEvent.getModifiersEx();
        Point2 point = new Point2(dragEvent.getX(), dragEvent.getY());
        dragTo(point, modifiers);
        if (dragEvent.getID() == MouseEvent.MOUSE_RELEASED) {
          finish = true;
        }
      }
      else if ((event instanceof KeyEvent))
      {
        KeyEvent keyEvent = (KeyEvent)event;
        onKey(keyEvent);
      }
    } while ((!isFinished()) && (!finish));
    // The started flag pairs each onStart with exactly one onEnd.
    if (this.started)
    {
      this.started = false;
      onEnd();
    }
  }
  
  private void dragTo(Point2 point, int modifiers)
  {
    Vector2 delta = point.vectorTo(this.origin);
    delta.angle();
    onDrag(this.anchor, point, delta, modifiers);
  }
  
  protected void onStart() {}
  
  protected void onEnd() {}
  
  protected void onDrag(Point2 anchor, Point2 point, Vector2 delta, int modifiers) {}
  
  protected void onKey(KeyEvent keyEvent) {}
}
