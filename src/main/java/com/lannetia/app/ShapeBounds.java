/*
 * Merges the stroke areas of every shape the editor draws for one edge into a single Area, and
 * keeps that area's rectangular bounds.
 */
package com.lannetia.app;

import java.awt.geom.Area;
import java.util.Iterator;

import com.lorrerel.graph.ElementId;
import com.lorrerel.shape.AbstractShape;

import unnamed.Rect2d;

/**
 * The outline of all shapes that draw one edge, and its bounds.
 */
final class ShapeBounds {
	final Area area;
	final Rect2d bounds;

	ShapeBounds(GraphNavigator navigator, ElementId edge) {
		area = new Area();
		for (Iterator i = navigator.editor.getShapesFor(edge).iterator(); i.hasNext();) {
			Area part = ((AbstractShape) i.next()).getStrokeArea();
			// Shapes without a stroke area are skipped; if no shape has one, the area stays empty.
			if (part != null)
				area.add(part);
		}
		bounds = new Rect2d(area.getBounds2D());
	}
}
