package unnamed;

/**
 * Data structure used by {@link TreeLayout}.
 */
public final class TreeNodeInfo {
    ComponentList contour;
    public double leftAngle;
    public double rightAngle;
    public double radius;
    double offsetX;
    double offsetY;

    /**
     * Constructs a new TreeNodeInfo object for a node with given node radius.
     */
    TreeNodeInfo(double r) {
        radius = r;
        contour = new ComponentList();
    }

    /**
     * Angles are in degrees, as set by TreeLayout.
     */
    public final double totalAngle () {
        return leftAngle + rightAngle + 0.0d;
    }
}
