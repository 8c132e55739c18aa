/*
 * Maps graph nodes and edges to geometry. Subclasses supply node bounds, edge paths and the port
 * and link lookups, and everything else is built on those. Node coordinates are read from and
 * written back through the Bounds returned by getNodeBounds. Edge ends are stored as offsets from
 * the center of the source or target node. Callers therefore get absolute points by adding the
 * offset to the current node center, and the stored offsets are computed by subtracting it.
 */
package unnamed;

import java.awt.Rectangle;
import java.util.Vector;

public abstract class AbstractGeometryHelper extends AbstractMapper
{
    public abstract Bounds getNodeBounds(Node2 node);

    public abstract EdgePath getEdgePath(Edge2 edge);

    public abstract NodeLabelLayout[] getNodePorts(Node2 node);

    public abstract EdgeDescriptor[] getEdgeLinks(Edge2 edge);

    public abstract Node2 getPortNode(NodeLabelLayout port);

    public abstract Edge2 getLinkEdge(EdgeDescriptor link);

    /**
     * These Object overloads only cast; an argument of the wrong type throws ClassCastException.
     */
    public final Bounds getNodeBoundsOf(Object obj)
    {
        return getNodeBounds((Node2)obj);
    }

    public final EdgePath getEdgePathOf(Object obj)
    {
        return getEdgePath((Edge2)obj);
    }

    public final NodeLabelLayout[] getNodePortsOf(Object obj)
    {
        return getNodePorts((Node2)obj);
    }

    public final EdgeDescriptor[] getEdgeLinksOf(Object obj)
    {
        return getEdgeLinks((Edge2)obj);
    }

    /**
     * The center is the left edge plus half the width, so x 10 and width 30 give 25.
     */
    public final double getNodeCenterX(Node2 node)
    {
        Bounds bnd = this.getNodeBounds(node);
        return bnd.getX() + bnd.getWidth() / 2.0;
    }

    public final double getNodeCenterY(Node2 node)
    {
        Bounds bnd = this.getNodeBounds(node);
        return bnd.getY() + bnd.getHeight() / 2.0;
    }

    public final PointD getNodeCenter(Node2 node)
    {
        return new PointD(this.getNodeCenterX(node), this.getNodeCenterY(node));
    }

    public final double getNodeX(Node2 node)
    {
        return this.getNodeBounds(node).getX();
    }

    public final double getNodeY(Node2 node)
    {
        return this.getNodeBounds(node).getY();
    }

    public final PointD getNodeLocation(Node2 node)
    {
        Bounds bnd = this.getNodeBounds(node);
        return new PointD(bnd.getX(), bnd.getY());
    }

    public final double getNodeWidth(Node2 node)
    {
        return this.getNodeBounds(node).getWidth();
    }

    public final double getNodeHeight(Node2 node)
    {
        return this.getNodeBounds(node).getHeight();
    }

    public final Dimension2 getNodeSize(Node2 node)
    {
        return new Dimension2(this.getNodeWidth(node), this.getNodeHeight(node));
    }

    public final void setNodeCenter(Node2 node, PointD center)
    {
        this.setNodeCenterXY(node, center.x, center.y);
    }

    /**
     * Keeps the current size and moves the location so the center lands on (cx, cy). For example,
     * width 20 and height 10 centered at (50, 40) put the location at (40, 35).
     */
    public final void setNodeCenterXY(Node2 node, double cx, double cy)
    {
        Bounds bnd = this.getNodeBounds(node);
        bnd.setLocation(cx - bnd.getWidth() / (double)2, cy - bnd.getHeight() / (double)2);
    }

    public final void setNodeSize(Node2 node, double newWidth, double newHeight)
    {
        this.getNodeBounds(node).setSize(newWidth, newHeight);
    }

    public final void setNodeLocation(Node2 node, double newX, double newY)
    {
        this.getNodeBounds(node).setLocation(newX, newY);
    }

    /**
     * Collects only the bend points in path order; the end locations are not included.
     */
    public final PathGeometry getEdgePointVector(Edge2 edge)
    {
        EdgePath path = this.getEdgePath(edge);
        Vector vec = new Vector(path.pointCount());
        for (int i = 0; i < path.pointCount(); i++ )
            vec.addElement(path.getPoint(i));
        return new PathGeometry(vec);
    }

    public final ItemList getEdgePointChain(Edge2 edge)
    {
        EdgePath path = this.getEdgePath(edge);
        ItemList lst = new ItemList();
        for (int i = 0; i < path.pointCount(); i++ )
            lst.add(path.getPoint(i));
        return lst;
    }

    /**
     * Gives the full route in this order: the absolute source location, then each bend point, then
     * the absolute target location. getEdgeRouteChain builds the same sequence in a ComponentList.
     */
    public final PathGeometry getEdgeRoute(Edge2 edge)
    {
        Vector vec = new Vector();
        vec.addElement(this.getEdgeSourceLocation(edge));
        Cursor2 cur = this.getEdgePointVector(edge).points();
        while (cur.ok())
        {
            vec.addElement(cur.current());
            cur.next();
        }
        vec.addElement(this.getEdgeTargetLocation(edge));
        return new PathGeometry(vec);
    }

    public final ComponentList getEdgeRouteChain(Edge2 edge)
    {
        ComponentList lst = new ComponentList();
        lst.add(this.getEdgeSourceLocation(edge));
        Cursor2 cur = this.getEdgePointVector(edge).points();
        while (cur.ok())
        {
            lst.add(cur.current());
            cur.next();
        }
        lst.add(this.getEdgeTargetLocation(edge));
        return lst;
    }

    // The first and last entries of the chain are the end locations, everything in between becomes a bend point.
    public final void setEdgeRoute(Edge2 edge, ComponentList chain)
    {
        // Bends are cleared first so the loop rebuilds them from scratch. The start offset is
        // computed from the first entry before the cursor advances.
        EdgePath path = this.getEdgePath(edge);
        path.clearPoints();
        Cursor2 cur = chain.cursor();
        this.setEdgeStartOffset(edge, (PointD)cur.current());
        PointD last = (PointD)chain.last();
        cur.next();
        // The stop test compares by reference with the last object, not by coordinates. If that
        // same PointD object also appears earlier in the chain, the bends end there.
        while (cur.current() != last)
        {
            PointD pos = (PointD)cur.current();
            path.addPoint(pos.x, pos.y);
            cur.next();
        }
        this.setEdgeEndOffset(edge, last);
    }

    /**
     * Unlike setEdgeRoute, this replaces only the bend points; every entry becomes a bend and the
     * end offsets stay as they were.
     */
    public final void setEdgeRouteList(Edge2 edge, PathGeometry vec)
    {
        EdgePath path = this.getEdgePath(edge);
        path.clearPoints();
        PointCursor cur = vec.points();
        while (cur.ok())
        {
            PointD pos = cur.point();
            path.addPoint(pos.x, pos.y);
            cur.next();
        }
    }

    /**
     * Also treats every entry as a bend and leaves the end offsets untouched.
     */
    public final void setEdgePoints(Edge2 edge, ComponentList points)
    {
        EdgePath path = this.getEdgePath(edge);
        path.clearPoints();
        ListCell cell = points.firstCell();
        while (cell != null)
        {
            PointD pos = (PointD)cell.getValue();
            path.addPoint(pos.x, pos.y);
            cell = cell.next();
        }
    }

    /**
     * Takes absolute points and converts them into center-relative offsets.
     */
    public final void setEdgeEnds(Edge2 edge, PointD start, PointD end)
    {
        this.setEdgeStartOffset(edge, start);
        this.setEdgeEndOffset(edge, end);
    }

    /**
     * Returns the raw stored offset, which may be null, not an absolute location.
     */
    public final PointD getEdgeStart(Edge2 edge)
    {
        return this.getEdgePath(edge).getSourceOffset();
    }

    public final PointD getEdgeEnd(Edge2 edge)
    {
        return this.getEdgePath(edge).getTargetOffset();
    }

    /**
     * Stores the given point as the offset exactly as passed, without subtracting the node center
     * as setEdgeStartOffset does.
     */
    public final void setEdgeStart(Edge2 edge, PointD start)
    {
        this.getEdgePath(edge).setSourceOffset(start);
    }

    public final void setEdgeEnd(Edge2 edge, PointD end)
    {
        this.getEdgePath(edge).setTargetOffset(end);
    }

    // The stored end offsets are relative to the node center; without one the center itself is used.
    public final PointD getEdgeSourceLocation(Edge2 edge)
    {
        PointD off = this.getEdgePath(edge).getSourceOffset();
        if (off == null)
            return this.getNodeCenter(edge.source());
        else
            return new PointD(this.getNodeCenterX(edge.source()) + off.x, this.getNodeCenterY(edge.source()) + off.y);
    }

    public final PointD getEdgeTargetLocation(Edge2 edge)
    {
        PointD off = this.getEdgePath(edge).getTargetOffset();
        if (off == null)
            return this.getNodeCenter(edge.target());
        else
            return new PointD(this.getNodeCenterX(edge.target()) + off.x, this.getNodeCenterY(edge.target()) + off.y);
    }

    public final void setEdgeStartOffset(Edge2 edge, PointD location)
    {
        // The offset is the location minus the current source center. With the center at (50, 40),
        // location (60, 40) stores (10, 0).
        PointD off = new PointD(location.x - this.getNodeCenterX(edge.source()), location.y - this.getNodeCenterY(edge.source()));
        this.getEdgePath(edge).setSourceOffset(off);
    }

    public final void setEdgeEndOffset(Edge2 edge, PointD location)
    {
        PointD off = new PointD(location.x - this.getNodeCenterX(edge.target()), location.y - this.getNodeCenterY(edge.target()));
        this.getEdgePath(edge).setTargetOffset(off);
    }

    /**
     * Nodes contribute their full rectangles, but edges contribute only their bend points, so an
     * end offset that reaches outside its node is not counted. The bounds start at the opposite
     * extremes so the first value seen replaces them.
     */
    public final Rectangle getBoundingBox()
    {
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;

        NodeCursor nc = this.nodes();
        while (nc.ok())
        {
            PointD pos = this.getNodeLocation(nc.node());
            Dimension2 size = this.getNodeSize(nc.node());

            xMin = Math.min(pos.x, xMin);
            yMin = Math.min(pos.y, yMin);
            xMax = Math.max(pos.x + size.width, xMax);
            yMax = Math.max(pos.y + size.height, yMax);

            nc.next();
        }

        EdgeCursor ec = this.edges();
        while (ec.ok())
        {
            Cursor2 pc = this.getEdgePointVector(ec.edge()).cursor();
            while (pc.ok())
            {
                PointD pos = (PointD)pc.current();

                xMin = Math.min(pos.x, xMin);
                yMin = Math.min(pos.y, yMin);
                xMax = Math.max(pos.x, xMax);
                yMax = Math.max(pos.y, yMax);

                pc.next();
            }

            ec.next();
        }

        // The int casts truncate toward zero, so a minimum of 3.7 becomes 3 and a width of 10.6
        // becomes 10. With no nodes and no bends the casts saturate, giving x and y
        // Integer.MAX_VALUE and a width and height of Integer.MIN_VALUE.
        return new Rectangle((int)xMin, (int)yMin, (int)(xMax - xMin), (int)(yMax - yMin));
    }
}
