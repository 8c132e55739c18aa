/*
 * Ends an ArrowDragTool on the Swing thread, calling onCancel if the drag was cancelled and
 * onCommit otherwise.
 */
package unnamed;

final class FinishTask
  implements Runnable
{
  private ArrowDragTool tool;
  
  FinishTask(ArrowDragTool tool)
  {
    this.tool = tool;
  }
  
  @Override
  public final void run()
  {
    if (this.tool.cancelled)
    {
      this.tool.onCancel();
      return;
    }
    this.tool.onCommit();
  }
}
