/*
 * Tells whether a plugin marker is an annotation label, by checking its type and its part key.
 */
package unnamed;

import com.lorrerel.PluginMarker;
import com.lorrerel.graph.NodeHolder;

/**
 * Scene keys of edge annotations: the label that shows an edge's note is keyed by the edge's id
 * and the part name "annotation".
 */
public final class Annotations
{
	public static final String ANNOTATION = "annotation";

	private Annotations()
	{
	}

	public static boolean isAnnotation(PluginMarker marker)
	{
		// Both conditions must hold: the marker must be a NodeHolder, and its key must equal
		// "annotation"; a null key never matches.
		return marker instanceof NodeHolder && ANNOTATION.equals(((NodeHolder) marker).getKey());
	}
}
