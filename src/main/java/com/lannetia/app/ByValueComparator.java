/*
 * Sorts element ids by the horizontal center of their bounds after the navigator has turned those
 * bounds.
 */
package com.lannetia.app;

import java.util.Comparator;

import com.lorrerel.graph.ElementId;

/**
 * Orders elements from left to right by the center of their bounds in the navigator's turned
 * frame, so the middle one of a sorted list lies in the middle on screen.
 */
final class ByValueComparator implements Comparator {
	private GraphNavigator navigator;

	ByValueComparator(GraphNavigator navigator) {
		this.navigator = navigator;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		double x1 = navigator.rotateBounds(navigator.getBounds((ElementId) o1)).centerX();
		double x2 = navigator.rotateBounds(navigator.getBounds((ElementId) o2)).centerX();
		// For example, centers of 40.0 and 12.5 give a positive result, so the second element
		// sorts first; equal centers give 0.
		return Double.compare(x1, x2);
	}
}
