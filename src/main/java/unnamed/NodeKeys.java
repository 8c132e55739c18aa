/*
 * Two distinct string keys under which data about the source and target sides of edges is
 * registered.
 */
package unnamed;

/**
 * Keys of the data providers that name the source and target side of edges.
 */
public final class NodeKeys {
	public static final Object SOURCE = "NodeKeys#SOURCE";
	public static final Object TARGET = "NodeKeys#TARGET";

	private NodeKeys() {
	}
}
