/*
 * Sorts BiasedLayout's layout edges by the getInOrder value of the source edges that edgeMap maps
 * them to, lower first, returning the difference of the two values.
 */
package unnamed;

import java.util.Comparator;

final class LayerComparator implements Comparator {
	private BiasedLayout layout;


	LayerComparator(BiasedLayout layout) {
		this.layout = layout;
	}
	@Override
	public final int compare(Object o1, Object o2) {
		Edge2 e1 = (Edge2)o1;
		Edge2 e2 = (Edge2)o2;
		return this.layout.getInOrder((com.lorrerel.graph.GraphNode)this.layout.edgeMap.get(e1)).intValue()
				- this.layout.getInOrder((com.lorrerel.graph.GraphNode)this.layout.edgeMap.get(e2)).intValue();
	}

}
