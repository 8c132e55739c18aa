/*
 * Cannot be instantiated, and initialize does nothing, so calling it any number of times, or
 * never, has no effect.
 */
package com.lannetia.app;

/**
 * The colours offered to groups: the first six entries of the node palette
 * (GraphNodeShape2.PALETTE), named by PALETTE_NAMES. The palette is built with its class, so
 * there is nothing left to prepare before the group menu is built.
 */
// package-private
final class GroupColorSupport {
	private GroupColorSupport () {
	}

	static void initialize () {
	}
}
