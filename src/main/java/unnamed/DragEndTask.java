/*
 * Clears the scroll pane's rubber-band selection on the Swing thread when a DragTrackTool ends.
 */
package unnamed;

final class DragEndTask
  implements Runnable
{
  private DragTrackTool tool;
  
  DragEndTask(DragTrackTool tool)
  {
    this.tool = tool;
  }
  
  @Override
  public final void run()
  {
    this.tool.scrollPane.getDragTool().setSelection(null, null);
  }
}
