/*
 * Lays out only the part of the graph marked in the pruning map. Edges without both endpoints
 * marked, and then unmarked nodes, are removed and buffered, the remainder is passed to emit, and
 * everything is restored afterwards. Without a listener nothing happens, and without a pruning map
 * the whole graph is laid out.
 */
package unnamed;

public final class ElementPruningLayouter extends AbstractEmitter {

    /**
     * Puffer, der entfernte Kanten enthält.
     */
    private EdgeBuffer removedEdges;

    /**
     * Puffer, der entfernte Knoten enthält.
     */
    private NodeList3 removedNodes;

    public ElementPruningLayouter() {
        removedEdges = new EdgeBuffer();
        removedNodes = new NodeList3();
    }

    @Override
    public final void doLayout(AbstractGeometryHelper gh) {
        if (getListener() != null) {
            DataMap pruningNodes = gh.getData(LayoutAlgorithm.PRUNING_KEY);

            if (pruningNodes != null) {
                EdgeCursor ec = gh.edges();
                while (ec.valid()) {
                    Edge2 e = ec.edge();
                    // An edge survives only when both its source and its target are in the pruning
                    // map.
                    if (!(pruningNodes.contains(e.source())
                            && pruningNodes.contains(e.target()))) {
                        removedEdges.add(e);
                        gh.removeEdge(e);
                    }
                    ec.next();
                }
                // Every edge touching an unmarked node was already removed above, so removing the
                // nodes here drops no further edges.
                NodeCursor nc = gh.nodeCursor();
                while (nc.valid()) {
                    if (!pruningNodes.contains(nc.getNode())) {
                        removedNodes.add(nc.getNode());
                        gh.removeNode(nc.getNode());
                    }
                    nc.next();
                }
            }
            emit(gh);
            // Nodes return before edges, so each restored edge finds its endpoints in the graph
            // again.
            while (!removedNodes.isEmpty()) {
                gh.restoreNode(removedNodes.poll());
            }
            while (!removedEdges.isEmpty()) {
                gh.restoreEdge(removedEdges.poll());
            }
        }
    }
}
