/*
 * Wraps a nested layout algorithm so that it can see label geometry. Before the nested run, it
 * fills temporary edge and node maps with one LabelLayoutInfo per label, holding the label's size,
 * its placement and an offset from its owner's center. Afterwards it turns those infos back into
 * label model values. A map is filled and registered only when its collect flag is set and no map
 * is registered under its key yet, so a map the caller supplies is used as is. Maps this object
 * created are removed and disposed at the end, and the apply flags decide which label kinds
 * receive results.
 */
package unnamed;

/**
 * Composite {@link ModifiableShape} that retrieves label layout information
 * from the node and edge labels, hands over processing to a nested layout
 * algorithm and then assigns the label layout information back to the labels.
 * <p/>
 * The label layout data maps are registered only if they are not already present,
 * and are removed again afterwards.
 *
 * @see LabelLayoutKeys
 * @see LabelLayoutInfo
 */
public final class LabelLayoutCopier implements ModifiableShape {
    /**
     * While this is null, doLayout does nothing at all, not even a layout run.
     */
    private LayoutAlgorithm layouter;
    /**
     * These are non-null only from the moment doLayout creates a map until its cleanup, and that
     * marks this object as owning the registration.
     */
    private DataMap2 edgeLabelMap;
    private DataMap2 nodeLabelMap;

    /**
     * Whether layout information is collected for node labels.
     */
    private boolean nodeLabelsEnabled = false;

    /**
     * Whether layout information is collected for edge labels.
     */
    private boolean edgeLabelsEnabled = true;

    /**
     * These are separate from the collect flags: results are written back only for label kinds
     * whose apply flag is set, whether or not this object collected their data.
     */
    private boolean applyNodeLabels = false;
    private boolean applyEdgeLabels = true;

    /**
     * Sets the layout algorithm to use.
     */
    public final void addShape(LayoutAlgorithm layouter) {
        this.layouter = layouter;
    }

    public final void doLayout(AbstractGeometryHelper geometry) {
        if (layouter != null) {
            if (edgeLabelsEnabled || nodeLabelsEnabled) {
                // A map that is already registered is left untouched and is not removed later,
                // because edgeLabelMap stays null for it.
                if (geometry.lookup(LabelLayoutKeys.edgeLabelLayoutKey) == null && edgeLabelsEnabled) {
                    edgeLabelMap = geometry.createEdgeMap();
                    geometry.register(LabelLayoutKeys.edgeLabelLayoutKey, edgeLabelMap);

                    for (EdgeCursor ec = geometry.edges(); ec.hasCurrent(); ec.next()) {
                        Edge2 edge = ec.getCurrentEdge();

                        Bounds srcNodeBounds = geometry.getNodeBoundsOf(edge.getSource());
                        Bounds trgNodeBounds = geometry.getNodeBoundsOf(edge.getTarget());
                        EdgePath path = geometry.getEdgePathOf(edge);
                        EdgeDescriptor[] descriptors = geometry.getEdgeLinksOf(edge);
                        // There is one info per edge label, in the same order as the descriptors;
                        // the write-back relies on this through its length check.
                        LabelLayoutInfo[] llinfos = new LabelLayoutInfo[descriptors.length];
                        PointD anchor;
                        for (int i = 0; i < descriptors.length; i++) {
                            Dimension2 size = descriptors[i].getSize();
                            llinfos[i] = new LabelLayoutInfo(size.width, size.height, descriptors[i].getPlacement());
                            // The anchor is the label's point on the edge path, computed from its
                            // model value. For example, source bounds with x=10, y=20, width 40
                            // and height 30 have their center at (30, 35), so an anchor at (50,
                            // 35) is stored as the offset (20, 0).
                            anchor = descriptors[i].getPathModel().computeEdgePoint(
                                    size, path, srcNodeBounds, trgNodeBounds, descriptors[i].getValue());
                            // offsets are stored relative to the center of the source node
                            llinfos[i].setOffset(
                                    anchor.x - (srcNodeBounds.getX() + srcNodeBounds.getWidth() * 0.5),
                                    anchor.y - (srcNodeBounds.getY() + srcNodeBounds.getHeight() * 0.5));
                        }
                        edgeLabelMap.set(edge, llinfos);
                    }
                }

                if (geometry.lookup(LabelLayoutKeys.nodeLabelLayoutKey) == null && nodeLabelsEnabled) {
                    nodeLabelMap = geometry.createNodeMap();
                    geometry.register(LabelLayoutKeys.nodeLabelLayoutKey, nodeLabelMap);

                    for (NodeCursor nc = geometry.nodes(); nc.hasCurrent(); nc.next()) {
                        Node2 node = nc.getNode();
                        Bounds nb = geometry.getNodeBoundsOf(node);
                        NodeLabelLayout[] layouts = geometry.getNodePortsOf(node);
                        LabelLayoutInfo[] llinfos = new LabelLayoutInfo[layouts.length];
                        for (int i = 0; i < layouts.length; i++) {
                            Dimension2 size = layouts[i].getSize();
                            llinfos[i] = new LabelLayoutInfo(size.width, size.height);
                            PointD p = layouts[i].getModelParameter().getOffset();
                            // Node label offsets follow the same rule relative to the node's own
                            // center, using the offset from the model parameter.
                            llinfos[i].setOffset(p.x - (nb.getX() + nb.getWidth() * 0.5),
                                    p.y - (nb.getY() + nb.getHeight() * 0.5));
                        }
                        nodeLabelMap.set(node, llinfos);
                    }
                }
            }

            // run our layout algorithm
            layouter.doLayout(geometry);

            // copy data back to our label instances
            DataMap edgeLabels = geometry.lookup(LabelLayoutKeys.edgeLabelLayoutKey);
            // The lookup happens after the nested layout, so the write-back uses whatever maps are
            // registered at this point, including ones the caller supplied.
            DataMap nodeLabels = geometry.lookup(LabelLayoutKeys.nodeLabelLayoutKey);
            if (edgeLabels != null || nodeLabels != null) {
                if (applyNodeLabels || applyEdgeLabels) {
                    for (NodeCursor nc = geometry.nodes(); nc.hasCurrent(); nc.next()) {
                        Node2 node = nc.getNode();
                        if (nodeLabels != null && applyNodeLabels) {
                            LabelLayoutInfo[] llinfos = (LabelLayoutInfo[]) nodeLabels.get(node);
                            NodeLabelLayout[] layouts = geometry.getNodePortsOf(node);
                            // Infos are matched to labels by index, so they are applied only when
                            // both arrays exist and have the same length.
                            if (llinfos != null && layouts != null && llinfos.length == layouts.length) {
                                for (int i = 0; i < layouts.length; i++) {
                                    LabelModelParameter lmp = layouts[i].getModelParameter();
                                    LabelLayoutInfo lli = llinfos[i];
                                    lli.getBounds();
                                    geometry.getNodeBoundsOf(node);
                                    layouts[i].setPlacement(lmp.getPlacement());
                                }
                            }
                        }
                        if (edgeLabels != null && applyEdgeLabels) {
                            for (Edge2 edge = node.getFirstEdge(); edge != null; edge = edge.getNextEdge()) {
                                LabelLayoutInfo[] llinfos = (LabelLayoutInfo[]) edgeLabels.get(edge);
                                EdgeDescriptor[] descriptors = geometry.getEdgeLinksOf(edge);
                                if (llinfos != null && descriptors != null && llinfos.length == descriptors.length) {
                                    for (int i = 0; i < descriptors.length; i++) {
                                        LabelLayoutInfo lli = llinfos[i];
                                        EdgeDescriptor descriptor = descriptors[i];
                                        // The label's bounds carry the offset and size produced by
                                        // the layout run. The path model turns them, together with
                                        // the edge path and both node bounds, into the
                                        // descriptor's new value; this is the reverse of the
                                        // collection step, which went from value to point.
                                        descriptor.setValue(descriptor.getPathModel().selectRoute(
                                                lli.getBounds(), geometry.getEdgePathOf(edge), geometry.getNodeBoundsOf(edge.getSource()),
                                                geometry.getNodeBoundsOf(edge.getTarget())));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // remove layout data container
            if (edgeLabelMap != null) {
                // Only maps created here are removed. The key is unregistered before the map is
                // disposed, and the field is set to null so that a later call does not dispose a
                // map it did not create.
                geometry.remove(LabelLayoutKeys.edgeLabelLayoutKey);
                geometry.disposeEdgeMap(edgeLabelMap);
                edgeLabelMap = null;
            }
            if (nodeLabelMap != null) {
                geometry.remove(LabelLayoutKeys.nodeLabelLayoutKey);
                geometry.disposeNodeMap(nodeLabelMap);
                nodeLabelMap = null;
            }
        }
    }

    public final void disableNodeLabels(boolean value) {
        // The argument is not read, and nodeLabelsEnabled keeps its value, so node label data may
        // still be collected.
        applyNodeLabels = false;
    }

    public final void enableNodeLabels(boolean value) {
        // This switches both the collecting and the writing back of node labels on or off
        // together.
        nodeLabelsEnabled = value;
        applyNodeLabels = value;
    }
}
