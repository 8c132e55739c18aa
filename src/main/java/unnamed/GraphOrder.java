/*
 * Numbers the nodes of a graph and walks its edges, keeping all scratch state in arrays sized by
 * indexSize and addressed by node index. So any order array passed in must be at least indexSize
 * long, and it is filled by index, not by position. computeTopologicalOrder and computeNodeOrder
 * fill the same kind of array, which nodesInOrder then turns into a node list.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * Orders of the nodes and edges of a graph.
 */
public final class GraphOrder {
	private GraphOrder() {
	}

	/**
	 * Numbers the nodes so that every edge runs from a lower to a higher number, in order[index].
	 * Returns false, leaving the order unfinished, when the graph has a cycle.
	 */
	public static boolean computeTopologicalOrder(AbstractMapper graph, int[] order) {
		// Remaining in-degree of each node; a node joins ready once every predecessor has been
		// numbered.
		int[] inDegree = new int[graph.indexSize()];
		ArrayDeque ready = new ArrayDeque();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			inDegree[nc.node().index()] = nc.node().inDegree();
			if (nc.node().inDegree() == 0) {
				ready.add(nc.node());
			}
		}
		int next = 0;
		while (!ready.isEmpty()) {
			Node2 n = (Node2) ready.poll();
			// Numbers follow the order nodes leave the queue: with edges a->b, a->c and b->c, a
			// gets 0 and b gets 1, while c waits until its count drops from 2 to 0 and gets 2.
			order[n.index()] = next++;
			for (Edge2 e = n.firstOutEdge; e != null; e = e.nextOutEdge) {
				if (--inDegree[e.target.index()] == 0) {
					ready.add(e.target);
				}
			}
		}
		// Nodes on or behind a cycle never reach in-degree zero and are never numbered; a two-node
		// cycle numbers none and returns false.
		return next == graph.nodeCount();
	}

	/**
	 * Numbers the nodes in reverse order of finishing a depth first walk: in an acyclic graph every
	 * edge runs from a lower to a higher number, and in any graph the edges that run back close
	 * cycles.
	 */
	public static void computeNodeOrder(AbstractMapper graph, int[] order) {
		// A one-element array, so finish can count down through it: numbers run from nodeCount-1
		// down to 0, and the first node to finish takes the highest.
		int[] next = { graph.nodeCount() };
		boolean[] done = new boolean[graph.indexSize()];
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			if (!done[nc.node().index()]) {
				finish(nc.node(), done, order, next);
			}
		}
	}

	private static void finish(Node2 start, boolean[] done, int[] order, int[] next) {
		// An explicit stack of nodes and the out-edge each continues with, so long paths need no
		// deep recursion.
		ArrayDeque nodes = new ArrayDeque();
		ArrayDeque edges = new ArrayDeque();
		done[start.index()] = true;
		nodes.push(start);
		edges.push(new Edge2[] { start.firstOutEdge });
		while (!nodes.isEmpty()) {
			// Each stack entry is a one-element array used as a mutable cursor into that node's
			// out-edge list.
			Edge2[] at = (Edge2[]) edges.peek();
			Edge2 e = at[0];
			if (e == null) {
				// All out-edges are tried, so the node finishes after everything it newly reached
				// and takes a lower number than those nodes.
				order[((Node2) nodes.pop()).index()] = --next[0];
				edges.pop();
			} else {
				// The cursor moves on before descending, so the node resumes at the following edge
				// when it is back on top.
				at[0] = e.nextOutEdge;
				// Marked nodes are skipped, whether finished or still on the stack; an edge to a
				// node still on the stack closes a cycle.
				if (!done[e.target.index()]) {
					done[e.target.index()] = true;
					nodes.push(e.target);
					edges.push(new Edge2[] { e.target.firstOutEdge });
				}
			}
		}
	}

	/**
	 * The nodes sorted by the numbers of an order.
	 */
	public static NodeList3 nodesInOrder(AbstractMapper graph, int[] order) {
		return new NodeList3(graph.nodes(), ObjectStack.ofInts(order));
	}

	/**
	 * A node without in-edges, or null.
	 */
	public static Node2 findRoot(AbstractMapper graph) {
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			if (nc.node().inDegree() == 0) {
				return nc.node();
			}
		}
		return null;
	}

	/**
	 * Whether the graph is a directed tree: one root that reaches every node on exactly one path.
	 */
	public static boolean isTree(AbstractMapper graph) {
		Node2 root = findRoot(graph);
		if (root == null) {
			// With no node free of in-edges, only the empty graph counts as a tree, since a finite
			// nonempty graph without one has a cycle.
			return graph.isEmpty();
		}
		try {
			new StrictGuard().walk(graph, root);
			return true;
		} catch (CyclicGraphException e) {
			return false;
		}
	}

	/**
	 * The edges reached from the node, in breadth first order.
	 */
	public static EdgeBuffer edgeQueue(AbstractMapper graph, Node2 start) {
		EdgeBuffer edges = new EdgeBuffer();
		// Each node is queued once, but every out-edge of each dequeued node is added, edges into
		// already seen nodes included.
		boolean[] seen = new boolean[graph.indexSize()];
		ArrayDeque queue = new ArrayDeque();
		queue.add(start);
		seen[start.index()] = true;
		while (!queue.isEmpty()) {
			Node2 n = (Node2) queue.poll();
			for (Edge2 e = n.firstOutEdge; e != null; e = e.nextOutEdge) {
				edges.add(e);
				if (!seen[e.target.index()]) {
					seen[e.target.index()] = true;
					queue.add(e.target);
				}
			}
		}
		return edges;
	}
}
