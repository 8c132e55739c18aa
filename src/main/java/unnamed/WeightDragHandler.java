/*
 * Edits an edge weight by dragging. begin selects only the edge and opens an overlay edit, and
 * apply writes each new value as the weight. The drag ends either by cancelling the overlay, or by
 * committing it and then posting a weight-changed notification. Edit exceptions are printed, not
 * rethrown.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphEditException;
import com.lorrerel.graph.NodeHolder;
import com.lannetia.app.FLRes;

final class WeightDragHandler
  extends ArrowDragTool
{
	public WeightDragHandler(WeightEdgeShape lqtEdge,
		EventDispatcher lphDispatcher, Point2 lqtPtInt, int dub)
	{
		// The -1.0 and 1.0 passed here match the range WeightEdgeShape clamps the weight to when
		// it reads it back.
		super(lphDispatcher, lqtPtInt, dub, lqtEdge.painter,
			lqtEdge.graphModel.toModelRect(lqtEdge.getBounds()),
			-1.0, 1.0, 0.05);
		
		// Initialize this.
		
		this.edge = lqtEdge;
	}
	
	@Override
	protected final void begin()
	{
		ElementId lyqEdge = ((NodeHolder) this.edge.getScene()).getElementId();
		
		this.edge.document.selectOnly(lyqEdge);
		
		try
		{
			this.edge.document.beginOverlay(lyqEdge,
				FLRes.INSTANCE.getString("fl.edit.edge.weight"));
		}
		catch (GraphEditException glhxEx)
		{
			glhxEx.printStackTrace();
		}
	}
	
	@Override
	protected final void onChange()
	{
		this.edge.graphModel.repaintRegion(this.edge.getTransform());
	}
	
	@Override
	protected final void apply(double dub)
	{
		try
		{
			ElementId lyqEdge = ((NodeHolder) this.edge.getScene()).getElementId();
			
			this.edge.document.setEdgeWeight(lyqEdge, dub);
		}
		catch (GraphEditException glhxEx)
		{
			glhxEx.printStackTrace();
		}
	}
	
	@Override
	protected final void onCancel()
	{
		try
		{
			this.edge.document.cancelOverlay();
		}
		catch (GraphEditException glhxEx)
		{
			glhxEx.printStackTrace();
		}
	}
	
	@Override
	protected final void onCommit()
	{
		try
		{
			// The notifier is passed to commitOverlay and is also run directly once commitOverlay
			// returns.
			this.edge.document.commitOverlay(this.notifier);
			this.notifier.run();
		}
		catch (GraphEditException glhxEx)
		{
			glhxEx.printStackTrace();
		}
	}
	
	private Runnable notifier = new WeightChangedNotifier(this);
	final WeightEdgeShape edge;
}
