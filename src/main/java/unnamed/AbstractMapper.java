/*
 * Keeps a directed graph as two lists, where every node's and edge's index field equals its
 * position in its list. reindex restores that after each removal or sort. Adjacency lives in the
 * link fields of Node2 and Edge2; createEdge, restoreEdge, reverseEdge and sort change it through
 * linkOut, linkIn and unlink. Removed objects stay usable, so the restore methods can put them
 * back at the end of the lists. Data providers are kept in a map by key, and many methods are
 * aliases of one another.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A directed graph of {@link Node2}s and {@link Edge2}s with data maps for them, and data
 * providers registered under keys. Node and edge indices run from 0 to the count less one.
 */
public class AbstractMapper {
	/**
	 * The key under which applyMarks stores the marks.
	 */
	static final Object MARKS_KEY = "AbstractMapper#MARKS";

	private final List nodeList = new ArrayList();
	private final List edgeList = new ArrayList();
	private final Map providers = new HashMap();

	public final Node2 createNode() {
		Node2 node = new Node2(this);
		// The index is read before the add, so it equals the new position: the third node gets 2.
		node.index = nodeList.size();
		nodeList.add(node);
		return node;
	}

	public final Node2 newNode() {
		return createNode();
	}

	public final Edge2 createEdge(Node2 source, Node2 target) {
		Edge2 edge = new Edge2(this, source, target);
		// New and restored edges take the same path: they are linked at both ends and appended.
		restoreEdge(edge);
		return edge;
	}

	/**
	 * Removes the node together with its edges; both can be restored.
	 */
	public final void removeNode(Node2 node) {
		// The loops end only because removeEdge unlinks the edge, which moves the node's first
		// edge on.
		while (node.firstOutEdge != null) {
			removeEdge(node.firstOutEdge);
		}
		while (node.firstInEdge != null) {
			removeEdge(node.firstInEdge);
		}
		nodeList.remove(node.index);
		// Later nodes shift down by one. Removing index 1 of 4 gives the old nodes 2 and 3 the
		// indices 1 and 2. The removed node keeps its stale index.
		reindex(nodeList, node.index);
	}

	public final void removeEdge(Edge2 edge) {
		edge.unlink();
		edgeList.remove(edge.index);
		reindex(edgeList, edge.index);
	}

	public final void restoreNode(Node2 node) {
		// A restored node goes at the end, not back to its old place. Its edges must be restored
		// separately afterwards.
		node.index = nodeList.size();
		nodeList.add(node);
	}

	/**
	 * Puts a removed edge back; both of its ends must be in the graph.
	 */
	public final void restoreEdge(Edge2 edge) {
		edge.linkOut();
		edge.linkIn();
		edge.index = edgeList.size();
		edgeList.add(edge);
	}

	/**
	 * Turns the edge around; it keeps its index.
	 */
	public final void reverseEdge(Edge2 edge) {
		// The edge is unlinked while its ends are still the old ones, then relinked at the swapped
		// ends. edgeList is not touched, so the index stays.
		edge.unlink();
		Node2 s = edge.source;
		edge.source = edge.target;
		edge.target = s;
		edge.linkOut();
		edge.linkIn();
	}

	private static void reindex(List list, int from) {
		for (int i = from; i < list.size(); i++) {
			Object o = list.get(i);
			// The lists hold only Node2 or Edge2; anything else fails the cast.
			if (o instanceof Node2) {
				((Node2) o).index = i;
			} else {
				((Edge2) o).index = i;
			}
		}
	}

	/**
	 * Sorts the nodes by the first comparator and the edges, also in the edge lists of each node,
	 * by the second; a null comparator leaves that order as it is.
	 */
	public final void sort(Comparator nodeOrder, Comparator edgeOrder) {
		if (nodeOrder != null) {
			nodeList.sort(nodeOrder);
			reindex(nodeList, 0);
		}
		if (edgeOrder != null) {
			edgeList.sort(edgeOrder);
			// Every edge is unlinked first, so relinking starts from empty adjacency and follows
			// the sorted order.
			for (Object e : edgeList) {
				((Edge2) e).unlink();
			}
			for (Object e : edgeList) {
				((Edge2) e).linkOut();
				((Edge2) e).linkIn();
			}
			reindex(edgeList, 0);
		}
	}

	public final boolean contains(Node2 node) {
		// The last check rejects a removed node whose stale index now points at another node.
		return node.graph == this && node.index < nodeList.size() && nodeList.get(node.index) == node;
	}

	public final boolean containsEdge(Node2 source, Node2 target) {
		return source.edgeTo(target) != null;
	}

	/**
	 * A cursor over the nodes as they are now; removing nodes while it runs does not disturb it.
	 */
	public final NodeCursor nodes() {
		// Copying to an array makes the cursor run over a snapshot.
		return new NodeList3((Node2[]) nodeList.toArray(new Node2[0])).nodeCursor();
	}

	public final NodeCursor getNodes() { return nodes(); }

	public final NodeCursor nodeCursor() { return nodes(); }

	public final Node2[] getNodeArray() {
		return (Node2[]) nodeList.toArray(new Node2[0]);
	}

	public final EdgeCursor edges() {
		// Edges are copied into a buffer, so the edge cursor is a snapshot too.
		EdgeBuffer buffer = new EdgeBuffer();
		for (Object e : edgeList) {
			buffer.add((Edge2) e);
		}
		return buffer.edges();
	}

	public final EdgeCursor getEdges() { return edges(); }

	public final EdgeCursor edgeCursor() { return edges(); }

	public final int nodeCount() { return nodeList.size(); }

	public final int edgeCount() { return edgeList.size(); }

	/**
	 * The size an array indexed by node index needs.
	 */
	public final int indexSize() { return nodeList.size(); }

	public final boolean isEmpty() { return nodeList.isEmpty(); }

	public final DataMap2 createNodeMap() {
		// Identity keys keep equal but distinct objects apart. The maps do not depend on indices,
		// so they survive removals and sort.
		return new MapDataMap(new IdentityHashMap());
	}

	public final DataMap2 createEdgeMap() {
		return new MapDataMap(new IdentityHashMap());
	}

	public final DataMap2 newMap() {
		return createNodeMap();
	}

	/**
	 * Releases the values of a map that this graph created.
	 */
	public final void disposeNodeMap(DataMap2 map) {
		((MapDataMap) map).clear();
	}

	/**
	 * Like disposeNodeMap: only maps made by createNodeMap or createEdgeMap can be passed; any
	 * other map fails the cast.
	 */
	public final void disposeEdgeMap(DataMap2 map) {
		((MapDataMap) map).clear();
	}

	public final void addDataProvider(Object key, DataMap data) {
		// Registering again under the same key replaces the earlier provider.
		providers.put(key, data);
	}

	public final void register(Object key, DataMap data) { addDataProvider(key, data); }

	public final void setData(Object key, DataMap data) { addDataProvider(key, data); }

	/**
	 * The data registered under the key, or null.
	 */
	public final DataMap getDataProvider(Object key) {
		return (DataMap) providers.get(key);
	}

	public final DataMap lookup(Object key) { return getDataProvider(key); }

	public final DataMap getLookup(Object key) { return getDataProvider(key); }

	public final DataMap getData(Object key) { return getDataProvider(key); }

	public final DataMap getMarker(Object key) { return getDataProvider(key); }

	public final void removeDataProvider(Object key) {
		providers.remove(key);
	}

	public final void remove(Object key) { removeDataProvider(key); }

	public final void removeData(Object key) { removeDataProvider(key); }

	/**
	 * Keeps the marks of a finished selection with the graph.
	 */
	public final void applyMarks(DataMap marks) {
		// New marks replace any marks stored before.
		addDataProvider(MARKS_KEY, marks);
	}

	/**
	 * Drops all nodes, edges and data providers.
	 */
	public final void finish() {
		while (!edgeList.isEmpty()) {
			// Edges are removed from the end, so no later edges need reindexing, and each removal
			// empties its ends' adjacency.
			removeEdge((Edge2) edgeList.get(edgeList.size() - 1));
		}
		// Nodes are cleared without reindexing, so any node still held keeps its old index field.
		nodeList.clear();
		providers.clear();
	}
}
