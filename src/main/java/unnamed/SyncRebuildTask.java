package unnamed;

/**
 * Rebuilds the chart on the event thread while the ChartCanvas caller waits for it.
 */
final class SyncRebuildTask implements Runnable
{
  private final ChartCanvas view;
  private final boolean animate;
  private final boolean holdShapes;

  SyncRebuildTask(ChartCanvas view, boolean animate, boolean holdShapes)
  {
    this.view = view;
    this.animate = animate;
    this.holdShapes = holdShapes;
  }

  @Override
  public final void run()
  {
    view.rebuildChart(animate, !holdShapes);
  }
}
