package unnamed;

/**
 * Interface describing a rectangular box with an associated value.
 */
public interface ValueBox {
    /**
     * Gets the bounding box.
     */
    Rect getBox();

    /**
     * Returns the value associated with the box.
     */
    Object getValue();

    /**
     * Sets the value associated with the box.
     */
    void setValue(Object value);
}
