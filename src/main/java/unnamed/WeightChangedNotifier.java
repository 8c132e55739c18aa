/*
 * When run, posts an EDGE_WEIGHT_CHANGED notification carrying the dragged edge shape's document.
 */
package unnamed;

final class WeightChangedNotifier
  implements Runnable
{
	WeightChangedNotifier(WeightDragHandler lphHandle)
	{
		this.handle = lphHandle;
	}
	
	@Override
	public final void run()
	{
		NotificationCenter.getDefault().postNotification(
			new Notification("EDGE_WEIGHT_CHANGED", this.handle.edge.document));
	}
	
	private WeightDragHandler handle;
}
