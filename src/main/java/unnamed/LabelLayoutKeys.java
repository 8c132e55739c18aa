package unnamed;

/**
 * Keys used to register the label layout data maps at a layout graph.
 * <p/>
 * Both label maps map an edge respectively a node to an array of
 * {@link LabelLayoutInfo} objects, one for each label of that element.
 *
 * @see LabelLayoutCopier
 */
public interface LabelLayoutKeys {
    /**
     * This object is the shared key object which
     * is used to register and fetch an edge label map from a layout graph.
     */
    public final static Object edgeLabelLayoutKey = createEdgeLabelLayoutKey();

    /**
     * This object is the shared key object which
     * is used to register and fetch a node label map from a layout graph.
     */
    public final static Object nodeLabelLayoutKey = createNodeLabelLayoutKey();

    /**
     * Creates a key for use with an edge label map.
     */
    static Object createEdgeLabelLayoutKey() {
        // Created once for the static fields above; the edge and node keys differ, so the two maps
        // cannot be confused.
        return "LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY";
    }

    /**
     * Creates a key for use with a node label map.
     */
    static Object createNodeLabelLayoutKey() {
        // Use the shared nodeLabelLayoutKey rather than calling this again when registering or
        // looking up the node map.
        return "LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY";
    }
}
