/*
 * Orders edges of the owning view's layout graph by the "transient:order" value of each edge's
 * source vertex. The value is read through DecisionGraphView.getTransientOrder, so the view's
 * graph, layout keys and hoist targets must already be built by rebuild.
 */
package unnamed;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.Vertex;

import java.util.Comparator;

final class SourceOrderComparator
  implements Comparator
{
	SourceOrderComparator(DecisionGraphView lphOwner)
	{
		this.owner = lphOwner;
	}
	
	@Override
	public final int compare(Object obj, Object obj2)
	{
		Edge2 gldTail = (Edge2)obj;
		Edge2 gldHead = (Edge2)obj2;
		
		Edge2 gldTail2, gldHead2;
		
		gldTail2 = gldTail;
		gldHead2 = gldHead;
		
		SourceOrderComparator phsA = this;
		
		Comparable cpbO, cpbComparable;
		Vertex ljtSourceVertex;
		
		ljtSourceVertex = phsA.owner.graph.getSource(gldTail2);
		
		// A hoist-cap source is resolved to the decision-graph vertex it stands for, through the
		// view's hoistTargets map.
		cpbO = (Comparable)(DecisionGraphView.getTransientOrder(phsA.owner, ljtSourceVertex));
		
		ljtSourceVertex = phsA.owner.graph.getSource(gldHead2);
		
		cpbComparable = (Comparable)(DecisionGraphView.getTransientOrder(phsA.owner, ljtSourceVertex));
		
		return cpbO.compareTo(cpbComparable);
	}
	
	private DecisionGraphView owner;
}
