/*
 * Checks that ValueSlider maps decimal values onto a JSlider. A value inside 0.0–4.0 reads back
 * unchanged, a value past the maximum is clamped to 4.0, and the two-value constructor keeps the
 * 125.0 it was given.
 */
package com.lorrerel.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

class ValueSliderTest {
    @Test
    void decimalValuesMapOntoTheRangeAndStopAtItsEnds() {
        ValueSlider slider = new ValueSlider(JSlider.HORIZONTAL, 0.0, 4.0, 4, 4, 2.5);
        assertEquals(2.5, slider.getSliderValue(), 1e-9);
        slider.setSliderValue(9.0);
        assertEquals(4.0, slider.getSliderValue(), 1e-9);
        assertEquals(125.0, new ValueSlider(JSlider.HORIZONTAL, 500, 125.0).getSliderValue(), 1e-9);
    }
}
