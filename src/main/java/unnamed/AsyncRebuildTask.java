/*
 * Holds the rebuild flags and, when run, passes them to ChartCanvas.rebuildChart.
 */
package unnamed;

/**
 * Rebuilds the chart on the event thread. ChartCanvas queues it with invokeLater, or with
 * invokeAndWait where it must wait for the rebuild.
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
    // holdShapes is inverted for rebuildChart's second argument.
    view.rebuildChart(animate, !holdShapes);
  }
}
