/*
 * Holds one routing choice: segment index, position along the segment, offset, endpoint mode and
 * cost, all set once in the constructor.
 */
package unnamed;

public final class RouteCandidate {

    private int index;
    private double position;
    private double cost;
    private Vec2 offset;
    private byte mode;

    public RouteCandidate(int index, double position,
                          Vec2 offset, byte mode, double cost) {
        this.index = index;
        this.position = position;
        this.offset = new Vec2(offset);
        this.mode = mode;
        this.cost = cost;
    }

    public final int getIndex() {
        return index;
    }

    public final double getPosition() {
        return position;
    }

    public final Vec2 getOffset() {
        return offset;
    }

    public final byte getMode() {
        return mode;
    }

    /**
     * EdgeSymmetryScorer reads this cost as the achieved symmetry index for orthogonal routes.
     */
    public final double getCost() {
        return cost;
    }

}
