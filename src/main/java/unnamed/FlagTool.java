/*
 * Holds two constraint flags for subclasses. Its own execute does nothing, so running it only asks
 * the source to stop.
 */
package unnamed;

public class FlagTool
  extends ToolTask
{
  protected boolean constrainX;
  protected boolean constrainY;
  
  public FlagTool(EventDispatcher source, boolean constrainX, boolean constrainY)
  {
    super(source);
    this.constrainX = constrainX;
    this.constrainY = constrainY;
  }
  
  @Override
  public void execute() {}
}
