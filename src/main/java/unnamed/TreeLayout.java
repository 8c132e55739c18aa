package unnamed;

import java.util.Arrays;

/**
 * Places the nodes of a tree radially around their parents, giving each subtree an angular
 * wedge.
 */
public final class TreeLayout extends Pipeline {
  private TreeNodeInfo[] info;
  private AbstractGeometryHelper graph;
  private double maxSpan = 340.0d;
  private double fullAngle = 360.0d;
  private double baseRadius = 40.0d;
  private boolean centered = false;
  private double growthRate = 0.5d;
  private byte mode = 0;
  private boolean symmetric = false;

  /**
   * Constructs a new tree layouter.
   */
  public TreeLayout() {
  }

  public final void setFullAngle(int theta) {
    this.fullAngle = theta;
  }

  public final void apply(AbstractGeometryHelper graph) {
    // Throws CyclicGraphException before any state is changed when the graph is not a tree.
    if (!GraphOrder.isTree(graph)) {
      throw new CyclicGraphException("Graph is not a tree");
    }
    this.graph = graph;
    final Node2 root = GraphOrder.findRoot(this.graph);
    final EdgeBuffer bfs = GraphOrder.edgeQueue(graph, root);
    GraphUtil.prepare(graph);

    // The array is indexed by node.index(), so every index must be below nodeCount.
    this.info = new TreeNodeInfo[graph.nodeCount()];
    // create NodeInfo objects
    for (NodeCursor nc = graph.nodeCursor(); nc.hasNext(); nc.next()) {
      final Node2 node = nc.node();
      if (node != root) {
        // Each non-root node has exactly one incoming edge in a tree; its start radius is
        // baseRadius plus its parent's node radius.
        this.setNodeInfo(node, new TreeNodeInfo(this.baseRadius + this.radiusOf(node.incomingEdge().source())));
      } else {
        this.setNodeInfo(node, new TreeNodeInfo(this.baseRadius));
      }
    }
    // pass #1: compute relative cartesian coordinates for all nodes
    this.layoutSubtree(root);

    // pass #2: assign absolute coordinates to all nodes
    graph.setNodeCenterXY(root, 0.0d, 0.0d);
    // This is pre-order: a parent is placed before its children, so their direction can be taken
    // from its center.
    this.positionDescendants(root);

    // drain the edge buffer
    while (!(bfs.isEmpty())) {
      Edge2 edge = bfs.take();
      graph.getNodeBoundsOf(edge);
    }
  }

  protected final TreeNodeInfo getNodeInfo(Node2 n) {
    return this.info[n.index()];
  }

  // maximum angle available for the children of node 'n': the full angle for the root,
  // at most 180 degrees for nodes with two children, the maximum span otherwise
  private double maxAngleFor(Node2 n) {
    if (n.inDegree() == 0) {
      return this.fullAngle;
    } else if (n.childCount() == 2) {
      return Math.min(180.0d, this.maxSpan);
    } else {
      return this.maxSpan;
    }
  }

  private void setNodeInfo(Node2 node, TreeNodeInfo ni) {
    this.info[node.index()] = ni;
  }

  /**
   * Builds the node's contour in its own frame and shifts it so that every coordinate is
   * non-negative.
   */
  private void computeContour(Node2 node) {
    if (node.childCount() == 0) {
      // simplified processing for leaf node
      TreeNodeInfo ni = this.getNodeInfo(node);

      // square around the node
      final ComponentList contour = new ComponentList();
      // Example: a node radius of 21.15 gives a 42.3 square with the node center at 21.15, 21.15.
      final double n = 2.0d * this.radiusOf(node);
      contour.add(new PointD(0.0d, 0.0d));
      contour.add(new PointD(0.0d, n));
      contour.add(new PointD(n, n));
      contour.add(new PointD(n, 0.0d));

      ni.contour = contour;
      ni.offsetX = n / 2.0d;
      ni.offsetY = n / 2.0d;
      return;
    }

    final TreeNodeInfo ni = this.getNodeInfo(node);
    final double r = this.radiusOf(node);

    // insert a little rectangle for the parent
    // then, union the children's contours into one list
    final ComponentList unionList = new ComponentList();
    // The parent square is centered on the origin; the children's contours were already rotated
    // into this frame by layoutSubtree.
    unionList.add(new PointD(-r, -r));
    unionList.add(new PointD(-r, r));
    unionList.add(new PointD(r, -r));
    unionList.add(new PointD(r, r));

    for (NodeCursor nc = node.children(); nc.hasNext(); nc.next()) {
      unionList.addAll(this.getNodeInfo(nc.node()).contour);
    }

    // compute convex hull
    final ComponentList contour = Vertex.convexHull(unionList);

    // subtract offset so all coordinates are non-negative
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;

    for (Cursor2 c = contour.cursor(); c.hasNext(); c.advance()) {
      final PointD p = (PointD) c.current();
      if (p.x < minX) {
        minX = p.x;
      }
      if (p.x > maxX) {
        maxX = p.x;
      }
      if (p.y < minY) {
        minY = p.y;
      }
      if (p.y > maxY) {
        maxY = p.y;
      }
    }

    final ComponentList turned = new ComponentList();
    for (Cursor2 c = contour.cursor(); c.hasNext(); c.advance()) {
      final PointD p = (PointD) c.current();
      turned.add(new PointD(p.x - minX, p.y - minY));
    }

    ni.contour = turned;
    // The offsets record where the node center lies after the shift; for example, minX -30 puts it
    // at x 30.
    ni.offsetX = -minX;
    ni.offsetY = -minY;
  }

  private void layoutSubtree(Node2 node) {
    if (node.childCount() != 0) {
      for (NodeCursor nc = node.children(); nc.hasNext(); nc.next()) {
        this.layoutSubtree(nc.node());
      }
      double theta = 0.0d; // total angle consumed by this subtree
      double availableTheta;
      final Node2 u = node;

      // Each round multiplies every child radius by 1 + growthRate (40, 60, 90 at 0.5) and
      // recomputes the angles until they fit.
      while (true) {
        availableTheta = this.maxAngleFor(u);
        // sum leftmost and rightmost angle formed by all children
        theta = 0.0d;
        final double r = this.radiusOf(u);

        // compute angles for all children's left and right contours
        for (EdgeCursor ec = u.outgoingEdges(); ec.hasNext(); ec.next()) {
          final Edge2 e = ec.edge();
          final Node2 v = e.target();
          final TreeNodeInfo cInfo = this.getNodeInfo(v);
          // Slopes are measured from the point (-radius, offsetY) to the contour points; the walk
          // stops at the tangent point.
          final double offy = -cInfo.radius;
          final double cy = cInfo.offsetY;
          final ComponentList contour = cInfo.contour;
          // inverse slope of leftmost and rightmost rays in contour
          double leftmostSlope = 1.0d;
          double rightmostSlope = -1.0d;
          double slope = 0.0d;

          ListCell cell = contour.head();
          // process left contour points while the ray slope exceeds the contour slope
          PointD p = (PointD) cell.value();
          PointD prev = p;

          while (leftmostSlope > slope) {
            prev = p;
            p = (PointD) (cell = contour.next(cell)).value();
            slope = (p.y - prev.y) / (p.x - prev.x);
            leftmostSlope = (prev.y - cy) / (prev.x - offy);
          }
          // Math.atan returns radians, so the angles are stored in degrees between -90 and 90.
          cInfo.leftAngle = -Vertex.toDegrees(Math.atan(leftmostSlope));

          // now process right contour slightly differently
          slope = 0.0d;

          cell = contour.head();
          PointD q = (PointD) cell.value();
          // skip leading points that share the same x-coordinate
          while (((PointD) cell.next().value()).x == q.x) {
            q = (PointD) (cell = cell.next()).value();
          }

          PointD v_;

          // process right contour points while the contour slope exceeds the ray slope
          while (rightmostSlope < slope) {
            v_ = q;
            q = (PointD) (cell = contour.prev(cell)).value();
            slope = (q.y - v_.y) / (q.x - v_.x);
            rightmostSlope = (v_.y - cy) / (v_.x - offy);
          }
          // compute actual angle
          cInfo.rightAngle = Vertex.toDegrees(Math.atan(rightmostSlope));

          theta += cInfo.leftAngle + cInfo.rightAngle;
        }
        if (theta > availableTheta) {
          // the children of node u occupy too much space: redistribute by increasing radii
          for (NodeCursor nc = u.children(); nc.hasNext(); nc.next()) {
            final Node2 v = nc.node();
            final TreeNodeInfo cInfo = this.getNodeInfo(v);
            cInfo.radius *= 1.0d + this.growthRate;
          }
        } else {
          break;
        }
      }

      // spread the remaining angle evenly over both sides of all children
      final double deltaTheta = (availableTheta - theta) / (2 * u.childCount());
      for (NodeCursor nc = u.children(); nc.hasNext(); nc.next()) {
        final TreeNodeInfo cInfo = this.getNodeInfo(nc.node());
        cInfo.leftAngle = cInfo.leftAngle + deltaTheta;
        cInfo.rightAngle = cInfo.rightAngle + deltaTheta;
      }

      // sort outgoing edges by the angle their subtrees require
      final Edge2 edgeArray[] = new Edge2[u.childCount()];
      int z = 0;
      for (EdgeCursor ec = u.outgoingEdges(); ec.hasNext(); ec.next()) {
        edgeArray[z++] = ec.edge();
      }
      // The sort is ascending by totalAngle.
      Arrays.sort(edgeArray, new SubtreeWidthComparator(this));
      // visit even positions ascending, then odd positions descending
      for (int i = 0; i < edgeArray.length; i++) {
        this.graph.getEdgePathOf(edgeArray[i]);
      }
      for (int i = 0; i < edgeArray.length; i += 2) {
        this.graph.getNodePortsOf(edgeArray[i]);
      }
      // The walk starts at the last odd index: length 5 visits 3 and 1, length 4 visits 3 and 1.
      int i = edgeArray.length - 1;
      if (i % 2 == 0) {
        i = i - 1;
      }
      for (; i > 0; i = i - 2) {
        this.graph.getNodePortsOf(edgeArray[i]);
      }

      // assign cartesian coordinates
      double absLeftAngle = 0.0d; // angle consumed by the preceding children
      for (NodeCursor nc = node.children(); nc.hasNext(); nc.next()) {
        final TreeNodeInfo cInfo = this.getNodeInfo(nc.node());
        // start angle of this child's wedge
        final double startAngle = 180.0d - (360.0d - this.maxAngleFor(node)) / 2.0d - absLeftAngle - cInfo.rightAngle;
        absLeftAngle = absLeftAngle + cInfo.totalAngle();
        // rotate the child's contour into its wedge, shifted by the child's radius
        final double angle = Vertex.toRadians(startAngle);
        final double sin = Math.sin(angle);
        final double cos = Math.cos(angle);

        ListCell cell = cInfo.contour.head();
        while (cell != null) {
          final PointD p = (PointD) cell.value();
          final double rx = p.x + cInfo.radius;
          final double ry = p.y - cInfo.offsetY;

          final PointD pp = new PointD(rx * cos - sin * ry, rx * sin + cos * ry);
          // Contour points are replaced in place, so afterwards the child's contour lies in the
          // parent frame that computeContour uses.
          cell.setValue(pp);
          cell = cell.next();
        }
        // The child center maps to (radius + offsetX, 0) before rotation, so the offsets become
        // the child center relative to its parent.
        final double offs = cInfo.radius + cInfo.offsetX;
        cInfo.offsetX = offs * cos;
        cInfo.offsetY = offs * sin;
      }
    }
    // set contour for node
    this.computeContour(node);
  }

  private void positionDescendants(Node2 u) {
    final PointD ucenter = this.graph.getNodeCenter(u);
    double theta = 0.0d; // direction pointing away from the parent
    if (u.inDegree() > 0) {
      final Node2 parent = u.incomingEdge().source();
      final PointD pcenter = this.graph.getNodeCenter(parent);
      // This is the direction from the parent to u; the root keeps 0, so its children's offsets
      // are used unrotated.
      theta = Math.PI + Math.atan2(pcenter.y - ucenter.y, pcenter.x - ucenter.x);
    }
    for (NodeCursor nc = u.children(); nc.hasNext(); nc.next()) {
      final Node2 c = nc.node();
      final TreeNodeInfo cInfo = this.getNodeInfo(c);

      // rotate the child's offset by that direction
      if (theta != 0.0d) {
        final double cosTheta = Math.cos(theta);
        final double sinTheta = Math.sin(theta);
        final double offx = cInfo.offsetX * cosTheta - sinTheta * cInfo.offsetY;
        final double offy = cInfo.offsetX * sinTheta + cosTheta * cInfo.offsetY;
        // The offsets are overwritten, so they are only valid for one call after layoutSubtree.
        cInfo.offsetX = offx;
        cInfo.offsetY = offy;
      }
      this.graph.setNodeCenterXY(c, ucenter.x + cInfo.offsetX, ucenter.y + cInfo.offsetY);
      this.positionDescendants(c);
    }
  }

  private double radiusOf(final Node2 node) {
    // Example: a 30 x 20 node gives 15 * 1.41 = 21.15.
    final double radius = Math.max(this.graph.getNodeWidth(node), this.graph.getNodeHeight(node)) / 2.0d;
    return radius * 1.41d;
  }
}
