package unnamed;

/**
 * Rebuilds the chart later on the event thread; queued by ChartCanvas off that thread.
 */
final class AsyncRebuildTask implements Runnable
{
  private final ChartCanvas view;
  private final boolean animate;
  private final boolean holdShapes;

  AsyncRebuildTask(ChartCanvas view, boolean animate, boolean holdShapes)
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
