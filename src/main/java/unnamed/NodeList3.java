package unnamed;

/**
 * A list type specialized for nodes. This is a thin wrapper around {@link ComponentList}
 * with additional support methods for nodes.
 */
public final class NodeList3 extends ComponentList {
    /**
     * Creates an empty list for nodes.
     */
    public NodeList3() {
    }

    /**
     * Creates a list for nodes from <code>nodeCursor</code> and <code>order</code>.
     */
    public NodeList3(NodeCursor nodeCursor, DataMap order) {
        super(nodeCursor, order);
    }

    /**
     * Creates a list for nodes and fills its contents from <code>nodeArray</code>.
     */
    public NodeList3(Node2[] nodeArray) {
        // Nodes are added in array order; an empty array gives an empty list.
        for (int i = 0; i < nodeArray.length; ++i) {
            add(nodeArray[i]);
        }
    }

    /**
     * Returns a node cursor that iterates over all nodes in this list.
     */
    @Override
    public final NodeCursor nodeCursor() {
        return new NodeCursorImpl(this);
    }

    /**
     * Gets the first node in this list. 
     */
    public final Node2 getFirstNode() {
        // Casts the element to Node2, so every element of this list must be a node.
        return (Node2) first();
    }

    @Override
    public final Node2 poll() {
        return (Node2) popFirst();
    }

    public final Node2 getCurrentNode() {
        // Same cast as getFirstNode(), applied to the list's current element.
        return (Node2) current();
    }
}
