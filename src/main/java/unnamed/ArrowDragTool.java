/*
 * Adjusts a control's value by dragging and arrow keys, on top of DragTool's event loop. onStart
 * highlights the control and records its value, and each drag or key press updates delta or
 * keyOffset and queues one shared ApplyTask. onEnd then queues FinishTask, which commits or
 * cancels. All tasks go through SwingUtilities.invokeLater, so StartTask, the ApplyTasks and
 * FinishTask run on the Swing thread in the order they were queued. Subclasses supply onChange,
 * apply, onCommit and onCancel.
 */
package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public abstract class ArrowDragTool extends DragTool
{
  IndicatorBase control;
  double minValue;
  double maxValue;
  double startValue;
  double lowerLimit;
  double upperLimit;
  double snapStep;
  boolean cancelled;
  double keyOffset;
  Vector2 delta;
  int modifiers2;
  private Runnable keyUpdater = new ApplyTask(this);
  
  public ArrowDragTool(EventDispatcher source, Point2 anchor, int modifiers, IndicatorBase control, Rect2d dragBounds, double lowerLimit, double startValue, double endValue)
  {
    super(source, dragBounds, anchor, modifiers);
    this.control = control;
    this.minValue = control.getMinValue();
    this.maxValue = control.getMaxValue();
    this.lowerLimit = lowerLimit;
    // The application range is always lowerLimit to 1.0, and snapping uses steps of 0.05.
    this.upperLimit = 1.0D;
    this.snapStep = 0.05D;
  }
  
  /**
   * Calls onChange only when the highlight actually changes, so a repeated call with the same
   * state has no effect.
   */
  private void setActive(boolean active)
  {
    if (active != this.control.isHighlighted())
    {
      this.control.setHighlighted(active);
      onChange();
    }
  }
  
  @Override
  protected final void onStart()
  {
    setActive(true);
    // startValue is where a drag starts from and what a vertical cancel falls back to.
    this.startValue = this.control.getValue();
    SwingUtilities.invokeLater(new StartTask(this));
  }
  
  @Override
  protected final void onEnd()
  {
    setActive(false);
    SwingUtilities.invokeLater(new FinishTask(this));
  }
  
  @Override
  protected final void onKey(KeyEvent event)
  {
    if (event.getID() == KeyEvent.KEY_PRESSED) {
      switch (event.getKeyCode())
      {
      // Escape ends the event loop through finish and marks the drag cancelled, so FinishTask
      // calls onCancel.
      case KeyEvent.VK_ESCAPE: 
        finish();
        this.cancelled = true;
        break;
      case KeyEvent.VK_RIGHT: 
      case KeyEvent.VK_UP: 
        // Each arrow press moves the value by 0.01 in application units, and ApplyTask clamps the
        // total.
        this.keyOffset += 0.01D;
        // DragTool.execute calls onDrag before any onKey, so delta is always set by the time a key
        // press queues ApplyTask.
        SwingUtilities.invokeLater(this.keyUpdater);
        break;
      case KeyEvent.VK_LEFT: 
      case KeyEvent.VK_DOWN: 
        this.keyOffset -= 0.01D;
        SwingUtilities.invokeLater(this.keyUpdater);
      }
    }
  }
  
  protected void begin() {}
  
  protected abstract void onCancel();
  
  protected abstract void onCommit();
  
  protected abstract void onChange();
  
  protected abstract void apply(double value);
  
  @Override
  protected final void onDrag(Point2 anchor, Point2 atPoint, Vector2 delta, int modifiers)
  {
    this.modifiers2 = modifiers;
    this.delta = atPoint.vectorTo(anchor);
    this.delta = new Vector2(this.delta.x, -this.delta.y);
    if (Math.abs(delta.x) < Math.abs(delta.y)) {
      this.delta = this.delta.swap();
    }
    SwingUtilities.invokeLater(this.keyUpdater);
  }
}
