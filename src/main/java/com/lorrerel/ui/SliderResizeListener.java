/*
 * When the slider is resized, a SliderChangeListener runs its update again so the thumb is placed
 * again.
 */
package com.lorrerel.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Places the thumb of a PointSlider again when the slider is resized.
 */
final class SliderResizeListener extends ComponentAdapter {
	private final SliderChangeListener thumbUpdater;

	SliderResizeListener(PointSlider slider) {
		this.thumbUpdater = new SliderChangeListener(slider);
	}

	@Override
	public final void componentResized(ComponentEvent event) {
		// No change event exists, so null is passed.
		this.thumbUpdater.stateChanged(null);
	}
}
