package unnamed;

/**
 * Simple container class for describing a box and a value
 * associated with it.
 */
public class DefaultValueBox implements ValueBox {
	/**
	 * Both fields start null, so getBox() and getValue() return null until they are set.
	 */
	private Rect box;
	private Object value;
	
	/**
	 * Gets the bounding box.
	 */
	public final Rect getBox() {
		return box;
	}

	/**
	 * Sets the bounding box.
	 */
	public final void setBox(Rect box) {
		this.box = box;
	}

	/**
	 * Gets the value associated with the box.
	 */
	public final Object getValue() {
		return value;
	}
	
	/**
	 * Sets the value associated with the box.
	 */
	public final void setValue(Object value) {
		this.value = value;
	}
}
