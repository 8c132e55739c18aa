/*
 * Recomputes a PointSlider's thumb center only after the user stops adjusting the value. The
 * center sits midway across the track, at the value's position along it.
 */
package com.lorrerel.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.lorrerel.MathUtil;

import unnamed.Point2;
import unnamed.Rect2d;

final class SliderChangeListener implements ChangeListener {
	private PointSlider slider;

	SliderChangeListener(PointSlider slider) {
		this.slider = slider;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		if (!this.slider.getModel().getValueIsAdjusting()) {
			double i = MathUtil.inverseLerp(this.slider.getValue(), this.slider.getMinimum(), this.slider.getMaximum());
			// Orientation 0 is horizontal. The center runs between half the cross-size from each
			// end: width 200 and height 20 give ends at 10 and 190.
			if (this.slider.getOrientation() == 0) {
				// Integer division rounds the cross coordinate down, so height 21 gives y 10 while
				// the end inset is 10.5.
				double y = (double) (this.slider.getHeight() / 2);
				double inset = (double) this.slider.getHeight() / 2.0D;
				double x = MathUtil.lerp(i, inset, (double) this.slider.getWidth() - inset);
				this.slider.thumbCenter = new Point2((double) x, (double) y);
			} else {
				double x = (double) (this.slider.getWidth() / 2);
				double inset = (double) this.slider.getWidth() / 2.0D;
				double y = MathUtil.lerp(i, inset, (double) this.slider.getHeight() - inset);
				this.slider.thumbCenter = new Point2(x, y);
			}

			new Rect2d(this.slider.thumbCenter.minus(this.slider.bounds), this.slider.scaledBounds);
		}

	}
}
