/*
 * Holds shared key objects under which the layouts register and look up data providers. Each
 * string key begins with the class name, so it differs from keys defined by other classes. The
 * private constructor keeps the class from being instantiated.
 */
package unnamed;

/**
 * Keys of the data providers that mark groups, folders, edges, group insets and label tracking.
 */
public final class LayoutMarkerKeys {
	/**
	 * The group nodes, the same data that the layouts register under LabelTracker.GROUP_KEY.
	 */
	public static final Object GROUP_MARKER = LabelTracker.GROUP_KEY;
	public static final Object FOLDER_MARKER = "LayoutMarkerKeys#FOLDER_MARKER";
	public static final Object EDGE_MARKER = "LayoutMarkerKeys#EDGE_MARKER";
	/**
	 * java.awt.Insets of a group node, kept between its border and its members.
	 */
	public static final Object INSETS_KEY = "LayoutMarkerKeys#INSETS_KEY";
	/**
	 * The label-tracking key, a string distinct from the folder, edge and insets keys above.
	 */
	public static final Object LABEL_TRACKING = "LayoutMarkerKeys#LABEL_TRACKING";

	private LayoutMarkerKeys() {
	}
}
