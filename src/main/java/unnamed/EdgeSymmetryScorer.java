/*
 * Scores how closely an edge's layout matches the symmetry its flag bits ask for, and gives node
 * label layouts a full 1.0. The low three flag bits set a target of 0.0, 0.5 or 1.0. The achieved
 * index is the route cost for orthogonal paths, 0.95 for single-bit integer data, and 0.0
 * otherwise. The score drops by 2 for each unit of distance between the two.
 */
package unnamed;

public class EdgeSymmetryScorer {

    /**
     * Berechnet einen Index für die "Durchsetzung" einer grafischen Vereinbarung
     */
    public double computeSymmetry(LayoutContext layoutContext) {
        ValueBox valueBox = layoutContext.getValueBox();

        if (valueBox instanceof NodeLabelLayout) {
            return 1.0;
        }

        // Any value box that is not a NodeLabelLayout must be an EdgeDescriptor, or this cast
        // throws ClassCastException.
        EdgeDescriptor ed = (EdgeDescriptor) valueBox;
        byte layoutSettings = ed.getFlags();
        PathModel pathModel = ed.getPathModel();
        double desiredSymmetry = 0.5;
        // Masking with 7 keeps the low three bits, so the value 4 and the unlisted values 0, 3, 5,
        // 6 and 7 all keep the 0.5 target.
        switch (layoutSettings & 7) {
            default:
            case 4:
                break;

            case 1:
                desiredSymmetry = 0.0;
                break;

            case 2:
                desiredSymmetry = 1.0;
                break;
        }

        // Wenn pathModel orthogonales Routing ist, benutze Layoutkosten
        double symmetryIndex = 0.0;
        if (pathModel instanceof OrthogonalEdgeStyle) {
            // For orthogonal routing, the context data must be the RouteCandidate whose cost is
            // used as the index.
            RouteCandidate rData = (RouteCandidate) layoutContext.getData();
            symmetryIndex = rData.getCost();
        }

        // Ein einzelnes gesetztes Bit (1 bis 256) gilt als fast symmetrisch
        if (pathModel instanceof IntegerValueMarker) {
            int orientationPoint = (Integer) layoutContext.getData();

            switch (orientationPoint) {
            default:
                break;

            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
                symmetryIndex = 0.95;
                break;
            }
        }

        // Example: target 1.0 and index 0.95 give 1 - 0.1 = 0.9, and target 0.5 with index 0.0
        // gives 0.0. Nothing clamps the result, so a cost more than 0.5 away from the target
        // scores below zero.
        return 1.0 - Math.abs(2.0 * (desiredSymmetry - symmetryIndex));
    }

}
