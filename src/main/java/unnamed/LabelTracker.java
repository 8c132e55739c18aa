/*
 * The tracker is built once per graph: the constructor maps every node id to its node, so next can
 * turn a parent id into the parent node. Ids are matched by equals, and when two nodes share an id
 * the later one in node order wins. After dispose, isTracked always gives false and next always
 * gives null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the group structure of a layout graph: which nodes are groups, and the group that holds
 * each node. A node's id is read under NODE_ID_KEY and its group's id under PARENT_ID_KEY.
 */
public final class LabelTracker {
	public static final Object GROUP_KEY = "LabelTracker#GROUP_KEY";
	public static final Object NODE_ID_KEY = "LabelTracker#NODE_ID_KEY";
	public static final Object PARENT_ID_KEY = "LabelTracker#PARENT_ID_KEY";

	private DataMap groups;
	private DataMap parentIds;
	private Map nodesById = new HashMap();

	public LabelTracker(AbstractGeometryHelper graph) {
		groups = graph.getDataProvider(GROUP_KEY);
		parentIds = graph.getDataProvider(PARENT_ID_KEY);
		DataMap ids = graph.getDataProvider(NODE_ID_KEY);
		// Without an id map no parent can be found, so next gives null for every node.
		if (ids != null) {
			for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
				Object id = ids.get(nc.node());
				if (id != null) {
					nodesById.put(id, nc.node());
				}
			}
		}
	}

	/**
	 * Whether the node is a group.
	 */
	public final boolean isTracked(Node2 node) {
		// A missing group map means no node is a group.
		return groups != null && groups.getBool(node);
	}

	/**
	 * The group that holds the node, or null for a node at the top.
	 */
	public final Node2 next(Node2 node) {
		Object parentId = parentIds == null ? null : parentIds.get(node);
		return parentId == null ? null : (Node2) nodesById.get(parentId);
	}

	public final void dispose() {
		nodesById.clear();
		groups = null;
		parentIds = null;
	}

	/**
	 * True when the graph has no groups, so no group bounds need to be computed again after its
	 * nodes move.
	 */
	public static boolean isLayoutValid(AbstractGeometryHelper graph) {
		return graph.getDataProvider(GROUP_KEY) == null;
	}
}
