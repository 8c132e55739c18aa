/*
 * Lets the wrapped layouter work on the graph without self loops, then routes the self loops here.
 * If a keep map exists, every node centre is recorded first. After layout, self loops in that map
 * move along with their node, and every other self loop gets a fixed three-bend route around the
 * node corner whose quadrant holds the fewest adjacent edges. savedPositions lasts only for one
 * doLayout call, and it also decides whether shouldRelayout consults the keep map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class SelfLoopLayouter extends AbstractEmitter {

    /**
     * Vorübergehende Speichereinrichtung für Selbstschleifen.
     */
    private EdgeBuffer keptSelfLoops;

    private static Object keepSelfLoopKey = "y.layout.SelfLoopLayouter.KEEP_SELF_LOOP_LAYOUT_DPKEY";

    private Map savedPositions;

    public SelfLoopLayouter() {
        keptSelfLoops = new EdgeBuffer();
    }

    @Override
    public final void doLayout(AbstractGeometryHelper gh) {
        // Centres are taken before layout so shiftMovedNodes can measure each node's displacement.
        DataMap selfLoopData = gh.getData(keepSelfLoopKey);
        if (selfLoopData != null) {
            savedPositions = new HashMap();
            NodeCursor nc = gh.nodeCursor();
            while (nc.valid()) {
                savedPositions.put(nc.getNode(), gh.getNodeCenter(nc.getNode()));
                nc.next();
            }
        }

        // Without a listener no layout runs, but the self-loop routing below still happens.
        if (getListener() != null) {
            removeSelfLoops(gh);
            emit(gh);
            // Self loops must be back in the graph before shiftMovedNodes, which finds them
            // through each node's edges.
            reinsertSelfLoops(gh);
        }
        shiftMovedNodes(gh);
        // Resetting it means a later call without a keep map reroutes all self loops.
        savedPositions = null;
    }

    private void shiftMovedNodes(AbstractGeometryHelper gh) {
        // Beibehaltene Selbstschleifen mit ihren verschobenen Knoten mitbewegen
        if (savedPositions != null) {
            for (NodeCursor nc = gh.nodeCursor(); nc.valid(); nc.next()) {
                PointD center = gh.getNodeCenter(nc.getNode());
                PointD oldCenter = (PointD) savedPositions.get(nc.getNode());
                // Nodes that did not move, or that were not recorded, are skipped. Example: a
                // centre that moved from (10,10) to (40,25) shifts every bend of its kept self
                // loops by (30,15).
                if (!(center.equals(oldCenter)) && oldCenter != null) {
                    double dx = center.x - oldCenter.x;
                    double dy = center.y - oldCenter.y;
                    for (EdgeCursor ec = nc.getNode().ownEdges(); ec.valid(); ec.next()) {
                        if (ec.edge().isSelfLoop() && !shouldRelayout(gh, ec.edge())) {
                            ItemList edgePoints = gh.getEdgePointChain(ec.edge());
                            // Only existing bend points are shifted, so a kept self loop with no
                            // bends is left as is.
                            if (edgePoints.size() > 0) {
                                for (ListCell lc = edgePoints.first(); lc != null; lc = lc.next()) {
                                    PointD p = (PointD) lc.getContent();
                                    lc.setContent(new PointD(p.x + dx, p.y + dy));
                                }
                                gh.setEdgePoints(ec.edge(), edgePoints);
                            }
                        }
                    }
                }
            }
        }

        int[][] sideCount = new int[2][2];
        int[] desiredSide = new int[2];
        for (NodeCursor nc = gh.nodeCursor(); nc.valid(); nc.next()) {
            Node2 v = nc.getNode();
            // Angrenzende Kanten je Quadrant um den Knoten zählen
            sideCount[0][0] = sideCount[0][1] = sideCount[1][0] = sideCount[1][1] = 0;
            for (EdgeCursor ec = v.edges(); ec.valid(); ec.next()) {
                Edge2 e = ec.edge();
                if (e.isSelfLoop() && shouldRelayout(gh, e)) {
                    continue;
                }
                PointD center = gh.getNodeCenter(v);
                PointD neighborCenter;
                EdgePath edgePath = gh.getEdgePath(e);
                // Without bends the far endpoint's location is used. Otherwise the bend nearest
                // this node is used: the first bend for an outgoing edge, the last for an incoming
                // one.
                if (edgePath.size() == 0) {
                    if (e.source() == v) {
                        neighborCenter = gh.getEdgeTargetLocation(e);
                    } else {
                        neighborCenter = gh.getEdgeSourceLocation(e);
                    }
                } else {
                    if (e.source() == v) {
                        neighborCenter = edgePath.pointAt(0);
                    } else {
                        neighborCenter = edgePath.pointAt(edgePath.size() - 1);
                    }
                }
                sideCount[neighborCenter.x - center.x < 0.0 ? 0 : 1]
                        [neighborCenter.y - center.y < 0.0 ? 0 : 1]++;
            }

            // Quadrant mit den wenigsten Kanten wählen
            int min = Integer.MAX_VALUE;
            desiredSide[0] = desiredSide[1] = 0;

            // The strict comparison keeps the first minimum in the order [0][0], [0][1], [1][0],
            // [1][1], so ties, including a node with no counted edges, pick side (-1,-1). Because
            // min starts at Integer.MAX_VALUE, both side entries always end up as -1 or 1.
            for (int sx = 0; sx < 2; sx++) {
                for (int sy = 0; sy < 2; sy++) {
                    if (sideCount[sx][sy] < min) {
                        desiredSide[0] = sx == 0 ? -1 : 1;
                        desiredSide[1] = sy == 0 ? -1 : 1;
                        min = sideCount[sx][sy];
                    }
                }
            }
            for (EdgeCursor ec = nc.getNode().adjacentEdges(); ec.valid(); ec.next()) {
                Edge2 e = ec.edge();
                if (!e.isSelfLoop() || !shouldRelayout(gh, e)) {
                    continue;
                }

                EdgePath edgePath = gh.getEdgePath(e);
                Bounds c = gh.getNodeBounds(e.source());
                double x = c.getX();
                double y = c.getY();
                double w = c.getWidth();
                double h = c.getHeight();
                PointD nodeModel = null;
                // Old bends are discarded, and exactly one branch below matches, so nodeModel is
                // never null.
                edgePath.clear();

                // Example: bounds x=0, y=0, w=40, h=20 on side (-1,-1) give bends (10,-20),
                // (-20,-20) and (-20,5), with both end offsets set to (-10,-5), so the loop passes
                // 20 units beyond the corner.
                if (desiredSide[0] == -1 && desiredSide[1] == -1) {
                    nodeModel = new PointD(-w / 4.0, -h / 4.0);
                    edgePath.addPoint(x + w / 4.0, y - 20.0);
                    edgePath.addPoint(x - 20.0, y - 20.0);
                    edgePath.addPoint(x - 20.0, y + h / 4.0);
                } else if (desiredSide[0] == -1 && desiredSide[1] == 1) {
                    nodeModel = new PointD(-w / 4.0, h / 4.0);
                    edgePath.addPoint(x + w / 4.0, y + h + 20.0);
                    edgePath.addPoint(x - 20.0, y + h + 20.0);
                    edgePath.addPoint(x - 20.0, y + h - h / 4.0);
                } else if (desiredSide[0] == 1 && desiredSide[1] == -1) {
                    nodeModel = new PointD(w / 4.0, -h / 4.0);
                    edgePath.addPoint(x + w - w / 4.0, y - 20.0);
                    edgePath.addPoint(x + w + 20.0, y - 20.0);
                    edgePath.addPoint(x + w + 20.0, y + h / 4.0);
                } else if (desiredSide[0] == 1 && desiredSide[1] == 1) {
                    nodeModel = new PointD(w / 4.0, h / 4.0);
                    edgePath.addPoint(x + w - w / 4.0, y + h + 20.0);
                    edgePath.addPoint(x + w + 20.0, y + h + 20.0);
                    edgePath.addPoint(x + w + 20.0, y + h - h / 4.0);
                }
                // Source and target share one offset, so the loop leaves and returns at the same
                // point.
                edgePath.setSourceOffset(nodeModel);
                edgePath.setTargetOffset(nodeModel);
            }
        }
    }

    /**
     * Returns false only for edges in the keep map, and only during a call that saved positions,
     * so without a keep map every self loop is rerouted.
     */
    private boolean shouldRelayout(AbstractGeometryHelper gh, Edge2 e) {
        if (savedPositions != null) {
            DataMap selfLoopData = gh.getData(keepSelfLoopKey);
            if (selfLoopData != null) {
                if (selfLoopData.contains(e)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void removeSelfLoops(AbstractGeometryHelper gh) {
        EdgeCursor ec = gh.edges();
        while (ec.valid()) {
            if (ec.edge().isSelfLoop()) {
                keptSelfLoops.add(ec.edge());
                gh.removeEdge(ec.edge());
            }
            ec.next();
        }
    }

    private void reinsertSelfLoops(AbstractGeometryHelper gh) {
        while (!keptSelfLoops.isEmpty()) {
            gh.restoreEdge(keptSelfLoops.poll());
        }
    }

}
