/*
 * Holds only a string constant used as a lookup key; the private constructor blocks instances.
 */
package unnamed;

/**
 * Key of the data provider that gives the preferred length of each edge.
 */
public final class EdgeLengthKeys {
	public static final Object PREFERRED_LENGTH_KEY = "EdgeLengthKeys#PREFERRED_LENGTH_KEY";

	private EdgeLengthKeys() {
	}
}
