/*
 * Holds a node's index, its owning graph, the heads and tails of its in-edge and out-edge lists,
 * and their lengths. The cursor methods wrap these lists in a new cursor object on each call. The
 * fields are package-visible and this class never updates them, so whatever code adds or removes
 * edges must keep heads, tails and degrees consistent.
 */
package unnamed;

/**
 * A node of the layout graph. Its in- and out-edges form two linked lists through the edges'
 * link fields.
 */
public class Node2 {
	AbstractMapper graph;
	int index;
	Edge2 firstOutEdge;
	Edge2 lastOutEdge;
	Edge2 firstInEdge;
	Edge2 lastInEdge;
	int outDegree;
	int inDegree;

	Node2(AbstractMapper graph) {
		this.graph = graph;
	}

	/**
	 * The position of this node in its graph, from 0 to nodeCount() - 1.
	 */
	public final int index() { return index; }

	public final AbstractMapper getGraph() { return graph; }

	public final int inDegree() { return inDegree; }

	public final int outDegree() { return outDegree; }

	public final int degree() { return inDegree + outDegree; }

	/**
	 * Counts out-edges only, the same as outDegree.
	 */
	public final int childCount() { return outDegree; }

	public final Edge2 firstOutEdge() { return firstOutEdge; }

	public final Edge2 firstInEdge() { return firstInEdge; }

	/**
	 * Only the head of the out-list; in-edges are not included.
	 */
	public final Edge2 getFirstEdge() { return firstOutEdge; }

	/**
	 * The first in-edge; in a tree the only one.
	 */
	public final Edge2 incomingEdge() { return firstInEdge; }

	public final EdgeCursor outEdges() { return new OutEdgeCursor(this); }

	public final EdgeCursor outgoingEdges() { return outEdges(); }

	public final EdgeCursor ownEdges() { return outEdges(); }

	public final EdgeCursor inEdges() { return new InEdgeCursor(this); }

	public final EdgeCursor edges() { return new BothEdgeCursor(this); }

	public final EdgeCursor incidentEdges() { return edges(); }

	public final EdgeCursor adjacentEdges() { return edges(); }

	public final NodeCursor successors() { return new OutEdgeTargetCursor(this); }

	public final NodeCursor children() { return successors(); }

	public final NodeCursor predecessors() { return new InEdgeSourceCursor(this); }

	public final NodeCursor getNeighbors() { return new NeighborCursor(this); }

	/**
	 * The first edge from this node to the other one, or null.
	 */
	public final Edge2 edgeTo(Node2 other) {
		// Walks the out-list through nextOutEdge, so the cost grows with outDegree; among parallel
		// edges, the first one in the list is returned.
		for (Edge2 e = firstOutEdge; e != null; e = e.nextOutEdge) {
			if (e.target == other) {
				return e;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		// Only the index is printed, so nodes of different graphs can print alike.
		return "Node " + index;
	}
}
