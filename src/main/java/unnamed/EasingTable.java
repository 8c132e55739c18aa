/*
 * Read at index mode minus one; each entry equals its mode, so the mapping keeps the order.
 */
package unnamed;

/**
 * Maps a resize easing mode, counted from 1, to its case in GraphCanvas: 1 linear, 2 sine in,
 * 3 sine out and 4 sine in and out.
 */
final class EasingTable {
	static final int[] ordinalMap = {1, 2, 3, 4};
}
