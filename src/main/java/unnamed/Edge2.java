/*
 * Stores a directed edge together with four link fields that make intrusive doubly linked lists,
 * headed by the first and last fields on Node2: one list of out-edges for the source and one of
 * in-edges for the target. linkOut and linkIn append the edge at the tail and raise the degree;
 * unlink takes it out of both lists and lowers both degrees. Only these methods keep the lists, so
 * an edge must be linked once before unlink and never linked twice.
 */
package unnamed;

/**
 * A directed edge of the layout graph, linked into the out-edge list of its source and the
 * in-edge list of its target.
 */
public class Edge2 {
	AbstractMapper graph;
	int index;
	Node2 source;
	Node2 target;
	Edge2 nextOutEdge;
	Edge2 prevOutEdge;
	Edge2 nextInEdge;
	Edge2 prevInEdge;

	Edge2(AbstractMapper graph, Node2 source, Node2 target) {
		this.graph = graph;
		this.source = source;
		this.target = target;
	}

	public final int index() { return index; }

	public final Node2 source() { return source; }

	public final Node2 target() { return target; }

	public final Node2 getSource() { return source; }

	public final Node2 getSourceNode() { return source; }

	public final Node2 getTarget() { return target; }

	public final Node2 getTargetNode() { return target; }

	/**
	 * The end of this edge that is not the given one.
	 */
	public final Node2 getOpposite(Node2 node) {
		// For a self-loop both answers are the same node; a node that is neither end gets source.
		return node == source ? target : source;
	}

	public final boolean isSelfLoop() { return source == target; }

	public final Edge2 nextOutEdge() { return nextOutEdge; }

	public final Edge2 nextInEdge() { return nextInEdge; }

	/**
	 * The next out-edge of the source, so a walk over all nodes meets each edge once.
	 */
	public final Edge2 getNextEdge() { return nextOutEdge; }

	/**
	 * Appending keeps out-edges in insertion order; on an empty list the edge becomes both first
	 * and last.
	 */
	final void linkOut() {
		prevOutEdge = source.lastOutEdge;
		nextOutEdge = null;
		if (source.lastOutEdge == null) {
			source.firstOutEdge = this;
		} else {
			source.lastOutEdge.nextOutEdge = this;
		}
		source.lastOutEdge = this;
		source.outDegree++;
	}

	final void linkIn() {
		prevInEdge = target.lastInEdge;
		nextInEdge = null;
		if (target.lastInEdge == null) {
			target.firstInEdge = this;
		} else {
			target.lastInEdge.nextInEdge = this;
		}
		target.lastInEdge = this;
		target.inDegree++;
	}

	/**
	 * Each side patches either a neighbour or the node's head or tail field, so removing the only
	 * edge empties both lists.
	 */
	final void unlink() {
		if (prevOutEdge == null) {
			source.firstOutEdge = nextOutEdge;
		} else {
			prevOutEdge.nextOutEdge = nextOutEdge;
		}
		if (nextOutEdge == null) {
			source.lastOutEdge = prevOutEdge;
		} else {
			nextOutEdge.prevOutEdge = prevOutEdge;
		}
		source.outDegree--;
		if (prevInEdge == null) {
			target.firstInEdge = nextInEdge;
		} else {
			prevInEdge.nextInEdge = nextInEdge;
		}
		if (nextInEdge == null) {
			target.lastInEdge = prevInEdge;
		} else {
			nextInEdge.prevInEdge = prevInEdge;
		}
		target.inDegree--;
	}

	@Override
	public String toString() {
		return "Edge " + source + " -> " + target;
	}
}
