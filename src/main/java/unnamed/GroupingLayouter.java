/*
 * Runs an inner layouter on a grouped graph. Before it runs, nodes flagged under the group marker
 * are collected into a GroupingContext, and the group, folder and edge marker maps are detached
 * from the mapper. After it runs, the maps are reattached and the grouping is released, which also
 * runs every registered bounds provider on the grouping's graph. doLayout performs the whole
 * sequence. prepareLayout and finishLayout split it for callers that run the layout in between,
 * and the fields carry state from one phase to the other, so calls must be paired.
 */
package unnamed;

public final class GroupingLayouter extends AbstractEmitter {

    /**
     * Non-null only between collectGroupMembers and releaseGrouping, and stays null when the graph
     * has no group marker map.
     */
    private GroupingContext grouping;
    private DataMap groupMarkers;
    private DataMap folderMarkers;
    private DataMap edgeMarkers;
    private BoundsDispatcher boundsProviders = new BoundsDispatcher();

    /**
     * Konstruiert einen neuen GroupingLayouter.
     */
    public GroupingLayouter() {
    }

    public GroupingLayouter(LayoutAlgorithm internalLayouter) {
        this();
        addShape(internalLayouter);
    }

    /**
     * Bereitet das Layout für alle Schritte im Gruppierungsmodus vor.
     */
    public final void prepareLayout(AbstractGeometryHelper gh) {
        collectGroupMembers((AbstractMapper) gh);
        detachMarkers((AbstractMapper) gh);
    }

    /**
     * Führt alle notwendigen Reinigungsschritte durch.
     */
    public final void finishLayout(AbstractGeometryHelper gh) {
        // Unlike doLayout, this releases the grouping before the marker maps are put back.
        releaseGrouping();
        restoreMarkers((AbstractMapper) gh);
    }

    /**
     * Füllt den Gruppierungskontext mit Daten.
     */
    private void collectGroupMembers(AbstractMapper gm) {
        // Must run before detachMarkers, which removes the very map read here.
        DataMap groupNodes = gm.getData(LayoutMarkerKeys.GROUP_MARKER);
        if (groupNodes != null) {
            grouping = new GroupingContext(gm);
            NodeCursor nc = gm.nodeCursor();
            while (nc.valid()) {
                Node2 v = nc.getNode();
                if (groupNodes.contains(v)) {
                    grouping.addMember(v);
                }
                nc.next();
            }
        }
    }

    /**
     * Löst die Gruppierung auf.
     */
    private void releaseGrouping() {
        if (grouping != null) {
            grouping.release();
            // Bounds providers run only after the context is released, and only when a grouping
            // was built.
            boundsProviders.dispatch((AbstractGeometryHelper) grouping.getGraph());
            grouping = null;
        }
    }

    /**
     * Fügt einen Rahmenanbieter hinzu.
     */
    public final void addBoundsProvider(BoundsProvider provider) {
        boundsProviders.add(provider);
    }

    /**
     * Löst die Layoutgruppenmarkierungen von AbstractMapper ab.
     */
    private void detachMarkers(AbstractMapper gm) {
        // A second call without restoreMarkers in between would read null from the already removed
        // keys and lose the saved maps.
        groupMarkers = gm.getData(LayoutMarkerKeys.GROUP_MARKER);
        folderMarkers = gm.getData(LayoutMarkerKeys.FOLDER_MARKER);
        edgeMarkers = gm.getData(LayoutMarkerKeys.EDGE_MARKER);
        if (groupMarkers != null) {
            gm.removeData(LayoutMarkerKeys.GROUP_MARKER);
        }
        if (folderMarkers != null) {
            gm.removeData(LayoutMarkerKeys.FOLDER_MARKER);
        }
        if (edgeMarkers != null) {
            gm.removeData(LayoutMarkerKeys.EDGE_MARKER);
        }
    }

    /**
     * Führt alle Markierungen vollständig wieder an AbstractMapper an
     */
    private void restoreMarkers(AbstractMapper gm) {
        if (groupMarkers != null) {
            gm.setData(LayoutMarkerKeys.GROUP_MARKER, groupMarkers);
        }
        if (folderMarkers != null) {
            gm.setData(LayoutMarkerKeys.FOLDER_MARKER, folderMarkers);
        }
        if (edgeMarkers != null) {
            gm.setData(LayoutMarkerKeys.EDGE_MARKER, edgeMarkers);
        }
        // Clearing the saved maps means a restore without a preceding detach sets nothing.
        groupMarkers = null;
        folderMarkers = null;
        edgeMarkers = null;
    }

    @Override
    public final void doLayout(AbstractGeometryHelper graph) {
        // Without a listener the graph and its markers stay untouched.
        if (getListener() == null) {
            return;
        }
        collectGroupMembers((AbstractMapper) graph);
        detachMarkers((AbstractMapper) graph);
        getListener().doLayout(graph);
        restoreMarkers((AbstractMapper) graph);
        releaseGrouping();
    }
}
