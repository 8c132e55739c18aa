/*
 * Deferred request, suited to invokeLater, that rebuilds the chart with the given expand flag and
 * with the animate flag inverted.
 */
package unnamed;

final class DeferredUpdateTask
  implements Runnable
{
    private boolean expand;
	private boolean animate;
	private ChartCanvas view;
	
	DeferredUpdateTask(ChartCanvas view, boolean expand, boolean animate)
	{
  	this.view = view;  
    this.expand = expand;
		this.animate = animate;
	}
	
	@Override
	public final void run()
	{
		// The second argument is the inverse of animate, so true here means no animation.
		view.rebuildChart(expand, !animate);
	}
}
