/*
 * Stretches the scroll pane's rubber band from the tool's start point to its last stored model
 * position, on the Swing thread.
 */
package unnamed;

final class DragUpdateTask
  implements Runnable
{
  private DragTrackTool tool;
  
  DragUpdateTask(DragTrackTool tool)
  {
    this.tool = tool;
  }
  
  @Override
  public final void run()
  {
    this.tool.scrollPane.getDragTool().setSelection(this.tool.getStartPoint().toIntPoint(), this.tool.position.toIntPoint());
  }
}
