/*
 * Calls the tool's begin hook on the Swing thread once a drag starts.
 */
package unnamed;

final class StartTask
  implements Runnable
{
  private ArrowDragTool tool;
  
  StartTask(ArrowDragTool tool)
  {
    this.tool = tool;
  }
  
  @Override
  public final void run()
  {
    this.tool.begin();
  }
}
