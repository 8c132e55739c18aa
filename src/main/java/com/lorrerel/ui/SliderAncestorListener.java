/*
 * Updates a PointSlider's thumb when the slider gains an ancestor, by running the same
 * SliderChangeListener used for value changes.
 */
package com.lorrerel.ui;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Places the thumb of a PointSlider once the slider is added to a shown window.
 */
final class SliderAncestorListener implements AncestorListener {
	private final SliderChangeListener thumbUpdater;

	SliderAncestorListener(PointSlider slider) {
		this.thumbUpdater = new SliderChangeListener(slider);
	}

	@Override
	public final void ancestorAdded(AncestorEvent event) {
		// A null event is passed, since no change event exists here.
		this.thumbUpdater.stateChanged(null);
	}

	@Override
	public final void ancestorRemoved(AncestorEvent event) {
	}

	@Override
	public final void ancestorMoved(AncestorEvent event) {
	}
}
