/*
 * Sorts BiasedLayout's layout nodes by the getInOrder value of the source vertices that vertexMap
 * maps them to, lower first, returning the difference of the two values.
 */
package unnamed;

import java.util.Comparator;

final class RankComparator implements Comparator {
	private BiasedLayout layout;

	RankComparator(BiasedLayout layout) {
		this.layout = layout;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Node2 n1 = (Node2)o1;
		Node2 n2 = (Node2)o2;
		return this.layout.getInOrder((com.lorrerel.graph.GraphNode)this.layout.vertexMap.get(n1)).intValue()
				- this.layout.getInOrder((com.lorrerel.graph.GraphNode)this.layout.vertexMap.get(n2)).intValue();
	}

}
