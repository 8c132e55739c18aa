/*
 * Tracks one button press against a rectangle, the way a push button behaves. execute marks the
 * press, then reads events until the mouse is released or finish is called. On each mouse event it
 * calls onPress when the pointer comes back inside and onRelease when it leaves. At the end it
 * releases and calls onClick with the starting modifiers, but only if the last mouse event was
 * inside.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

public class ClickTool extends ToolTask
{
  private Rect2d region;
  /**
   * Guards press and release so onPress and onRelease fire only when the state changes.
   */
  private boolean pressed;
  private Point2 point;
  private int startModifiers;
  private int modifiers;
  
  public ClickTool(EventDispatcher source, Rect2d region, int startModifiers, int modifiers)
  {
    super(source);
    
    this.region = region;
    this.pressed = false;
    this.startModifiers = startModifiers;
    this.modifiers = modifiers;
  }


  @Override
  public final void execute()
  {
    int startModifiers = this.startModifiers;
    int modifiers = this.modifiers;
    press(startModifiers, modifiers);
    
    boolean finish = false;
    // Stays false if no mouse event arrives before finish, so no click is reported.
    boolean over = false;
    
    do
    {
      AWTEvent event = nextEvent();
      if ((event instanceof MouseEvent))
      {
        MouseEvent clickEvent = (MouseEvent)event;
        modifiers = clickEvent.getModifiersEx();
        this.point = new Point2(clickEvent.getX(), clickEvent.getY());
        
        over = this.region.containsPoint(this.point);
        if (over) {
          press(startModifiers, modifiers);
        } else {
          release(startModifiers, modifiers);
        }
        if (clickEvent.getID() == MouseEvent.MOUSE_RELEASED) {
          finish = true;
        }
      }
    } while ((!isFinished()) && (!finish));
    // Always runs, so subclasses get onRelease after every press.
    release(startModifiers, modifiers);
    if (over) {
      onClick(startModifiers);
    }
  }
  
  private void press(int startModifiers, int modifiers)
  {
    if (!this.pressed)
    {
      this.pressed = true;
      onPress();
    }
  }
  
  private void release(int startModifiers, int modifiers)
  {
    if (this.pressed)
    {
      this.pressed = false;
      onRelease();
    }
  }
  
  protected void onPress() {}
  
  protected void onRelease() {}
  
  protected void onClick(int modifiers) {}
}
