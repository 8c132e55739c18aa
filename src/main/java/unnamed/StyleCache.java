/*
 * Stores layout data per node and per edge in DataMap2 maps made by the inherited createNodeMap
 * and createEdgeMap. Each getter looks its key up and, on a miss, stores and returns a new empty
 * value (a Rect2, an EdgePath or a zero-length array), so later calls for that key return the same
 * object. getPortNode and getLinkEdge read plain HashMaps and return null for a key with no entry.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-node bounds, per-edge paths and per-node and per-edge label
 * arrays, creating an empty entry on first access.
 */
public final class StyleCache extends AbstractGeometryHelper
{
    private DataMap2 styleByNode;
    private DataMap2 styleByEdge;
    private DataMap2 nodesByStyle;
    private DataMap2 edgesByStyle;
    /**
     * Reverse lookups from a label back to its node or edge.
     */
    private Map styleKeys = new HashMap();
    private Map styleValues = new HashMap();


    public StyleCache()
    {
        styleByNode = createNodeMap();
        nodesByStyle = createNodeMap();
        styleByEdge = createEdgeMap();
        edgesByStyle = createEdgeMap();
    }

    public final Bounds getNodeBounds (Node2 n)
    {
        Bounds result = (Bounds) styleByNode.get (n);

        if (result == null)
        {
            result = new Rect2();

            styleByNode.put (n, result);
        }

        return result;
    }

    public final EdgePath getEdgePath (Edge2 e)
    {
        EdgePath path = (EdgePath) styleByEdge.get (e);

        if (path == null)
        {
            path = new EdgePath();

            styleByEdge.put (e, path);
        }

        return path;
    }

    public final NodeLabelLayout[] getNodePorts (Node2 n)
    {
        NodeLabelLayout[] ports = (NodeLabelLayout[]) nodesByStyle.get (n);

        if (ports == null)
        {
            // Each node gets its own zero-length array, stored so the next call finds it.
            ports = new NodeLabelLayout [0];

            nodesByStyle.put (n, ports);
        }

        return ports;
    }

    public final EdgeDescriptor[] getEdgeLinks (Edge2 e)
    {
        EdgeDescriptor[] links = (EdgeDescriptor[]) edgesByStyle.get (e);

        if (links == null)
        {
            links = new EdgeDescriptor [0];

            edgesByStyle.put (e, links);
        }

        return links;
    }

    public final Node2 getPortNode (NodeLabelLayout nodeLabel)
    {
        return (Node2) styleKeys.get (nodeLabel);
    }

    public final Edge2 getLinkEdge (EdgeDescriptor edgeLabel)
    {
        return (Edge2) styleValues.get (edgeLabel);
    }
}
