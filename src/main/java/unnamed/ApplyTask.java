/*
 * Runs on the Swing thread after each drag step or arrow key of an ArrowDragTool, turning the
 * tool's drag vector and key offset into a new value that it hands to apply. It reads and writes
 * the tool's package fields directly, including cancelled and keyOffset, so it must run only after
 * onDrag has set delta.
 */
package unnamed;

import com.lorrerel.MathUtil;

final class ApplyTask
  implements Runnable
{
  private ArrowDragTool tool;
  
  ApplyTask(ArrowDragTool tool)
  {
    this.tool = tool;
  }
  
  @Override
  public final void run()
  {
    // Once onEnd clears the highlight, any task still queued does nothing.
    if (!this.tool.control.isHighlighted()) {
      return;
    }
    double modelValue;
    // A vertical move of more than 20 pixels cancels the drag and restores the start value.
    if (Math.abs(this.tool.delta.y) > 20.0D)
    {
      this.tool.cancelled = true;
      modelValue = this.tool.startValue;
    }
    else
    {
      this.tool.cancelled = false;
      
      double deltaEquiv = MathUtil.remap(this.tool.delta.x, -150.0D, 150.0D, -this.tool.maxValue, this.tool.maxValue);
      
      modelValue = MathUtil.clampDouble(this.tool.startValue + deltaEquiv, this.tool.minValue, this.tool.maxValue);
    }
    double appValue = MathUtil.remap(modelValue, this.tool.minValue, this.tool.maxValue, this.tool.lowerLimit, this.tool.upperLimit);
    
    double newValue = appValue + this.tool.keyOffset;
    double direction;
    // Overflow past a limit is taken out of keyOffset, so extra key presses at a limit do not
    // build up: with limits 0..1, appValue 0.995 and keyOffset 0.02, newValue 1.015 leaves
    // keyOffset at 0.005 and newValue at 1.0.
    if (newValue > this.tool.upperLimit)
    {
      direction = newValue - this.tool.upperLimit;
      this.tool.keyOffset -= direction;
      newValue = this.tool.upperLimit;
    }
    else if (newValue < this.tool.lowerLimit)
    {
      direction = this.tool.lowerLimit - newValue;
      this.tool.keyOffset += direction;
      newValue = this.tool.lowerLimit;
    }
    // 0x40 is the Shift bit of getModifiersEx values, so holding Shift snaps the value to
    // snapStep.
    if ((this.tool.modifiers2 & 0x40) != 0) {
      newValue = MathUtil.roundToStep(newValue, this.tool.snapStep);
    }
    this.tool.apply(newValue);
  }
}
