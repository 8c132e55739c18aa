/*
 * Adds typed edge access; edge, getEdge and the covariant current all forward to getCurrentEdge.
 */
package unnamed;

/**
 * Cursor type used for enumerating edges.
 */
public interface EdgeCursor extends Cursor2 {
	Edge2 getCurrentEdge();

	default Edge2 edge() { return getCurrentEdge(); }

	default Edge2 getEdge() { return getCurrentEdge(); }

	@Override
	default Edge2 current() { return getCurrentEdge(); }
}
