/*
 * Slider that tracks the center point of its thumb, which SliderChangeListener recomputes once the
 * value settles, and holds inset-based box sizes around that point.
 */
package com.lorrerel.ui;

import javax.swing.JSlider;

import unnamed.Point2;
import unnamed.Vector2;

public class PointSlider extends JSlider {
	protected final int inset;
	Vector2 scaledBounds;
	Vector2 bounds;
	Point2 thumbCenter;

	protected PointSlider(int orientation, int minValue, int maxValue, int initialValue, int inset) {
		super(orientation, minValue, maxValue, initialValue);
		this.inset = inset;
		this.bounds = new Vector2(this.inset, this.inset);
		// With inset 6, bounds is (6,6) and scaledBounds is (12,12): the half-size and full size
		// of a box around the thumb center.
		this.scaledBounds = this.bounds.scale(2.0D);
		this.addChangeListener(new SliderChangeListener(this));
		this.addComponentListener(new SliderResizeListener(this));
		this.addAncestorListener(new SliderAncestorListener(this));
	}
}
