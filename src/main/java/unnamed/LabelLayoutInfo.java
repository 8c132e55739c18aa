package unnamed;

/**
 * Data structure used to store label layout information.
 * <p/>
 * Implementation helper for the layout algorithms in this package.
 */
public final class LabelLayoutInfo implements LabelLayoutKeys {
    private double offsetX;
    private double offsetY;
    private double width;
    private double height;
    /**
     * Placement codes as named in toString: 0 anywhere, 1 at source, 2 at target, 4 at center.
     */
    private byte placement;

    /**
     * Creates a label layout info instance with the given size and
     * the placement PLACE_ANYWHERE.
     */
    public LabelLayoutInfo(double width, double height) {
        // Placement 0 is PLACE_ANYWHERE.
        this(width, height, (byte) 0);
    }

    /**
     * Creates a label layout info instance with the given size and placement.
     */
    public LabelLayoutInfo(double width, double height, byte placement) {
        setSize(width, height);
        this.placement = placement;
    }

    public final Rect getBounds() {
        // A new Rect is built on every call from the offset and size; changing it does not change
        // this info.
        return new Rect(offsetX, offsetY, width, height);
    }

    /**
     * Sets this label's size.
     */
    public final void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the width of this label.
     */
    public final double getWidth() {
        return width;
    }

    /**
     * Gets the height of this label.
     */
    public final double getHeight() {
        return height;
    }

    /**
     * Sets the label's offset relative to the center of its owner.
     */
    public final void setOffset(double offsetX, double offsetY) {
        // The offset is from the owner's center. Example: with an owner spanning x 0 to 100 and a
        // label point at x 110, offsetX is 60.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Gets the label's x offset relative to the center of its owner.
     */
    public final double getOffsetX() {
        return offsetX;
    }

    /**
     * Gets the label's y offset relative to the center of its owner.
     */
    public final double getOffsetY() {
        return offsetY;
    }

    /**
     * Sets this label's placement.
     */
    public final void setPlacement(byte placement) {
        this.placement = placement;
    }

    /**
     * Gets this label's placement.
     */
    public final byte getPlacement() {
        return placement;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getBounds().toString()).append(" ");
        final String tmpstring;
        // Any other value, including combinations such as 3, prints as ILLEGAL_PLACEMENT followed
        // by the number.
        switch (placement) {
            case 0:
                tmpstring = "PLACE_ANYWHERE";
                break;
            case 1:
                tmpstring = "PLACE_AT_SOURCE";
                break;
            case 2:
                tmpstring = "PLACE_AT_TARGET";
                break;
            case 4:
                tmpstring = "PLACE_AT_CENTER";
                break;
            default:
                tmpstring = "ILLEGAL_PLACEMENT: " + placement;
        }
        sb.append(tmpstring);
        return sb.toString();
    }
}
