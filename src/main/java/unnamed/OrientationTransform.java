/*
 * Moves a graph's layout in place by mirroring it across the horizontal or vertical center line of
 * its bounding box, rotating it, or scaling it about the box center, with mode choosing which.
 * apply first runs the layout registered through addShape, if any, then reads the bounding box and
 * transforms node centers and edge bend points. Finally it runs a BoundsDispatcher when
 * LabelTracker reports the layout invalid. fitToBounds reuses a scale-mode instance to shrink a
 * graph for a target rectangle, then recenters it if it still sticks out.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Flips, rotates or scales a graph around the center of its bounding box.
 */
public final class OrientationTransform extends Pipeline implements
    ModifiableShape {
  /**
   * Selects the branch in apply: 0 vertical flip, 1 horizontal flip, 2 rotation, 3 scaling; any
   * other value leaves coordinates alone but still allows the bounds dispatch.
   */
  private int mode;
  private double angle;
  /**
   * Only read in the scaling branch: when true, node sizes and the start and end points of
   * incident edges are scaled too.
   */
  private boolean moveEdges;
  /**
   * Scale factors of the scaling branch, applied about the bounding box center; the defaults of
   * 1.0 leave every point where it is.
   */
  private double scaleX;
  private double scaleY;
  private boolean snapToBounds;
  private double spacingFactor;
  private double zoom;
  /**
   * Layout run at the start of apply; when null, the existing geometry is transformed as it is.
   */
  private LayoutAlgorithm listener;


  public OrientationTransform() {
    this.mode = 3;
    this.angle = 0.0d;
    this.moveEdges = false;
    this.scaleX = 1.0d;
    this.scaleY = 1.0d;
    this.snapToBounds = false;
    this.spacingFactor = 1.41d;
    this.zoom = 1.0d;
    setPreStageEnabled(false);
    setPostStageEnabled(false);
    setLabelStageEnabled(false);
    setComponentStageEnabled(false);
  }

  public final void addShape(LayoutAlgorithm shape) {
    this.listener = shape;
  }

  public final void apply(AbstractGeometryHelper geom) {
    if (listener != null) {
      this.listener.doLayout(geom);
    }

    // Read after the wrapped layout has run, so the transform is centered on the new positions.
    final Rectangle bounds = geom.getBoundingBox();

    // A box with zero width or height skips both the transform and the bounds dispatch.
    if (bounds.width > 0 && bounds.height > 0) {
      switch (mode) {
        case 0: {
          // --- flip vertical ---------------------------------------------------------------
          PointD placeholder;
          for (NodeCursor nc = geom.nodeCursor(); nc.hasNext(); nc.next()) {
            Node2 node = nc.node();
            geom.setNodeCenter(node,
                flipVertical(geom.getNodeCenter(node), bounds));
          }
          for (EdgeCursor ec = geom.edgeCursor(); ec.hasNext(); ec.next()) {
            Edge2 currentEdge = ec.edge();
            // Start and end points only have their y negated, unlike node centers and bend points,
            // which are mirrored about the box.
            geom.setEdgeStart(currentEdge,
                new PointD((placeholder = geom.getEdgeStart(currentEdge)).x, -placeholder.y));
            geom.setEdgeEnd(currentEdge,
                new PointD((placeholder = geom.getEdgeEnd(currentEdge)).x, -placeholder.y));
            Vector reroutedPoints = new Vector();
            for (PointCursor pc = geom.getEdgePointVector(currentEdge).pointCursor(); pc.hasNext(); pc
                .next()) {
              reroutedPoints.addElement(flipVertical(pc.current(), bounds));
            }
            // The whole route is replaced by the mirrored bend points, kept in their original
            // order.
            geom.setEdgeRouteList(currentEdge, new PathGeometry(reroutedPoints));
          }
        }
        break;
        case 1: {
          // --- flip horizontal -------------------------------------------------------------
          PointD pp;
          for (NodeCursor nc = geom.nodeCursor(); nc.hasNext(); nc.next()) {
            final Node2 node = nc.node();
            geom.setNodeCenter(node,
                flipHorizontal(geom.getNodeCenter(node), bounds));
          }
          Vector reroutedPoints = new Vector();
          for (EdgeCursor ec = geom.edgeCursor(); ec.hasNext(); ec.next()) {
            final Edge2 currentEdge = ec.edge();

            pp = geom.getEdgeStart(currentEdge);
            geom.setEdgeStart(currentEdge, new PointD(-pp.x, pp.y));

            pp = geom.getEdgeEnd(currentEdge);
            geom.setEdgeEnd(currentEdge, new PointD(-pp.x, pp.y));

            reroutedPoints.removeAllElements();
            for (PointCursor pc = geom.getEdgePointVector(currentEdge).pointCursor(); pc.hasNext(); pc
                .next()) {
              reroutedPoints.addElement(flipHorizontal(pc.current(), bounds));
            }
            geom.setEdgeRouteList(currentEdge, new PathGeometry(reroutedPoints));
          }
        }
        break;
        // Delegates to rotate with a literal angle of 0.0 degrees.
        case 2: {
          // --- rotate geom around its center by an angle of 0.0 ----------------------------
          rotate(geom, 0.0, bounds);
        }
        break;
        case 3: {
          // --- scale geom around its center -------------------------------------------------
          AffineTransform tr = new AffineTransform();
          // center of the bounding box
          final double xpos = bounds.x + bounds.width / 2;
          // The width and height halves are int divisions before widening: a box at x 0 with width
          // 5 gives a center x of 2.0, not 2.5.
          final double ypos = bounds.y + bounds.height / 2;
          Point2D.Double procX = new Point2D.Double();
          // Translate, scale, translate back composes to p' = c + s(p - c): with center x 50 and
          // scaleX 2, x 60 maps to 70 and x 50 stays put.
          tr.translate(xpos, ypos);
          tr.scale(scaleX, scaleY);
          tr.translate(-xpos, -ypos);
          for (NodeCursor nc = geom.nodeCursor(); nc.hasNext(); nc.next()) {
            final Node2 node = nc.node();
            procX.setLocation(geom.getNodeCenterX(node), geom.getNodeCenterY(node));
            tr.transform(procX, procX);
            if (moveEdges) {
              geom.setNodeSize(node, geom.getNodeWidth(node) * scaleX,
                  geom.getNodeHeight(node) * scaleY);
              PointD pp;
              for (EdgeCursor adjacent = node.incidentEdges(); adjacent.hasNext(); adjacent.next()) {
                Edge2 edge = adjacent.edge();
                // A self-loop passes both tests, so both of its ends are scaled, as plain vectors
                // rather than about the box center.
                if (edge.source() == node) {
                  pp = geom.getEdgeStart(edge);
                  geom.setEdgeStart(edge, new PointD(pp.x * scaleX, pp.y * scaleY));
                }
                if (edge.target() == node) {
                  pp = geom.getEdgeEnd(edge);
                  geom.setEdgeEnd(edge, new PointD(pp.x * scaleX, pp.y * scaleY));
                }
              }
            }
            geom.setNodeCenterXY(node, procX.getX(), procX.getY());
          }
          Vector reroutedPoints = new Vector();
          for (EdgeCursor ec = geom.edgeCursor(); ec.hasNext(); ec.next()) {
            final Edge2 currentEdge = ec.edge();
            reroutedPoints.removeAllElements();
            for (PointCursor pc = geom.getEdgePointVector(currentEdge).pointCursor(); pc.hasNext(); pc
                .next()) {
              final PointD p = pc.current();
              procX.setLocation(p.x, p.y);
              tr.transform(procX, procX);
              reroutedPoints.addElement(new PointD(procX.getX(), procX.getY()));
            }
            // Bend points use the same matrix as node centers, so routes keep their shape relative
            // to the nodes.
            geom.setEdgeRouteList(currentEdge, new PathGeometry(reroutedPoints));
          }
        }
        break;
      }
      if (!LabelTracker.isLayoutValid(geom)) {
        final BoundsDispatcher dispatcher = new BoundsDispatcher();
        dispatcher.dispatch(geom);
      }
    }
  }

  /**
   * Same pattern as the scaling branch with a rotation matrix; the angle is in degrees, and edge
   * start and end points are left untouched.
   */
  private static void rotate(AbstractGeometryHelper geometry, double angle, Rectangle boundingBox) {
    AffineTransform affine = new AffineTransform();
    // center of the bounding box
    final double xPosition = boundingBox.x + boundingBox.width / 2;
    final double yPosition = boundingBox.y + boundingBox.height / 2;
    Point2D.Double procX = new Point2D.Double();
    affine.translate(xPosition, yPosition);
    affine.rotate(Vertex.toRadians(angle));
    affine.translate(-xPosition, -yPosition);
    for (NodeCursor nc = geometry.nodeCursor(); nc.hasNext(); nc.next()) {
      final Node2 node = nc.node();
      procX.setLocation(geometry.getNodeCenterX(node), geometry.getNodeCenterY(node));
      affine.transform(procX, procX);
      geometry.setNodeCenterXY(node, procX.getX(), procX.getY());
    }
    Vector reroutedPoints = new Vector();
    for (EdgeCursor ec = geometry.edgeCursor(); ec.hasNext(); ec.next()) {
      final Edge2 currentEdge = ec.edge();
      reroutedPoints.removeAllElements();
      for (PointCursor pc = geometry.getEdgePointVector(currentEdge).pointCursor(); pc.hasNext(); pc
          .next()) {
        final PointD p = pc.current();
        procX.setLocation(p.x, p.y);
        affine.transform(procX, procX);
        reroutedPoints.addElement(new PointD(procX.getX(), procX.getY()));
      }
      geometry.setEdgeRouteList(currentEdge, new PathGeometry(reroutedPoints));
    }
  }

  /**
   * Shrinks the graph about its center until each node fits in the target, never enlarging it,
   * then moves it to the target's center if its bounds still lie outside.
   */
  public static void fitToBounds(AbstractGeometryHelper graph, double x, double y, double width,
                                 double height) {
    Rectangle2D.Double bounds = new Rectangle2D.Double(x, y, width, height);
    final int edgeCount = graph.edgeCount();
    // A graph without edges is returned unchanged, even if it has nodes.
    if (edgeCount == 0) {
      return;
    }

    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;

    for (NodeCursor nc = graph.nodeCursor(); nc.hasNext(); nc.next()) {
      final Node2 node = nc.node();
      // One node larger than the target in either direction aborts the whole fit.
      if (graph.getNodeWidth(node) > width || graph.getNodeHeight(node) > height) {
        return; // cannot fit this graph into given bounds
      }
      minX = Math.min(minX, graph.getNodeCenterX(node));
      minY = Math.min(minY, graph.getNodeCenterY(node));
      maxX = Math.max(maxX, graph.getNodeCenterX(node));
      maxY = Math.max(maxY, graph.getNodeCenterY(node));
    }

    // extent of the node centers
    double w = maxX - minX;
    double h = maxY - minY;
    double cx = minX + w / 2.0d;
    double cy = minY + h / 2.0d;
    double bw2 = width / 2.0d;
    double bh2 = height / 2.0d;

    double sx = 1.0d;
    double sy = 1.0d;

    for (NodeCursor nc = graph.nodeCursor(); nc.hasNext(); nc.next()) {
      final Node2 node = nc.node();
      // sx0 / dx is the largest factor keeping this node inside half the target width: width 100,
      // node width 20 and dx 80 give (50 - 10) / 80 = 0.5. dx 0 with a positive sx0 gives
      // infinity, leaving the minimum alone.
      final double dx = Math.abs(cx - graph.getNodeCenterX(node));
      final double dy = Math.abs(cy - graph.getNodeCenterY(node));
      final double sx0 = bw2 - graph.getNodeWidth(node) / 2.0d; // max distance
      final double sy0 = bh2 - graph.getNodeHeight(node) / 2.0d;
      sx = Math.min(sx, sx0 / dx);
      sy = Math.min(sy, sy0 / dy);
    }

    // sx and sy start at 1.0, so this runs only when some node would otherwise stick out.
    if (sx < 1.0d || sy < 1.0d) {
      // rescale only if necessary
      OrientationTransform flip = new OrientationTransform();
      flip.mode = 3;
      flip.snapToBounds = false;
      flip.scaleX = sx;
      flip.scaleY = sy;
      flip.moveEdges = false;
      // The new instance has no wrapped layout, so apply only scales, about the bounding box
      // center, which can differ from the node-center midpoint used above.
      flip.apply(graph);
    }

    Rectangle2D graphBounds = GraphUtil.boundsOf(graph, graph.nodeCursor(), graph.edgeCursor());
    // Translation aligns the two centers: target center x 100 and graph center x 40 shift the
    // nodes by 60.
    if (!bounds.contains(graphBounds)) {
      GraphUtil.translate(graph, graph.nodeCursor(),
          bounds.getCenterX() - graphBounds.getCenterX(),
          bounds.getCenterY() - graphBounds.getCenterY());
    }
  }

  /**
   * Returns the point mirrored at the horizontal axis through the rectangle's center.
   */
  private static PointD flipVertical(PointD point, Rectangle bounds) {
    // Example: box y 10 and height 20 map y 12 to 28, and the center line y 20 to itself.
    return new PointD(point.x, 2 * bounds.y + bounds.height - point.y);
  }

  /**
   * Returns the point mirrored at the vertical axis through the rectangle's center.
   */
  private static PointD flipHorizontal(PointD point, Rectangle bounds) {
    // Example: box x 0 and width 100 map x 30 to 70.
    return new PointD(2 * bounds.x + bounds.width - point.x, point.y);
  }
}
