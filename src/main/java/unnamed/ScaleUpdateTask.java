/*
 * Moves the rubber band to the tool's last position, reads the band's offset back, and sets the
 * tool's vector to that offset divided by scale / 0.5, which is 2 while scale stays at 1.0.
 */
package unnamed;

final class ScaleUpdateTask
  implements Runnable
{
  private DragTrackTool tool;
  
  ScaleUpdateTask(DragTrackTool tool)
  {
    this.tool = tool;
  }
  
  @Override
  public final void run()
  {
    RubberBand dragMarker = this.tool.scrollPane.getDragTool();
    dragMarker.setSelection(this.tool.getStartPoint().toIntPoint(), this.tool.position.toIntPoint());
    
    Vector2 offset = dragMarker.getOffset().toVector2();
    this.tool.setVector(offset.divide(this.tool.getScale() / 0.5D));
  }
}
