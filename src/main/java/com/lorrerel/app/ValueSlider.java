/*
 * Maps a range of doubles onto JSlider's integer range of 0 to 1000. setSliderValue scales and
 * rounds to a step, and getSliderValue scales back, so values are held to one thousandth of the
 * range.
 */
package com.lorrerel.app;

import java.text.NumberFormat;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * A slider over a range of decimal numbers, such as 0.0 to 4.0. The numbers are shown with the
 * display format.
 */
public class ValueSlider extends JSlider {
    /**
     * The slider's resolution; one step is (maximum - minimum) / 1000.
     */
    private static final int STEPS = 1000;

    private final double minimum;
    private final double maximum;
    private NumberFormat displayFormat = NumberFormat.getNumberInstance();

    /**
     * A slider from minimum to maximum, marked with majorTicks intervals of minorTicks smaller
     * ones each.
     */
    public ValueSlider(int orientation, double minimum, double maximum, int majorTicks, int minorTicks, double value) {
        super(orientation, 0, STEPS, 0);
        this.minimum = minimum;
        this.maximum = maximum;
        // Integer division: majorTicks 4 with minorTicks 5 gives spacings of 250 and 50. Both
        // counts must be above zero, or these lines divide by zero.
        setMajorTickSpacing(STEPS / majorTicks);
        setMinorTickSpacing(STEPS / (majorTicks * minorTicks));
        setPaintTicks(true);
        setSliderValue(value);
    }

    /**
     * A slider from 0 to maximum.
     */
    public ValueSlider(int orientation, int maximum, double value) {
        this(orientation, 0.0, maximum, 1, 1, value);
        setPaintTicks(false);
    }

    /**
     * The slider's value; a value outside the range stands at its nearer end.
     */
    public final double getSliderValue() {
        // For example, range 0.0 to 4.0 at step 250 gives 0 + 4.0 * 250 / 1000 = 1.0; the double
        // factor keeps the product out of int arithmetic.
        return minimum + (maximum - minimum) * getValue() / STEPS;
    }

    public final void setSliderValue(double value) {
        // Rounds to the nearest step, so 1.0 in 0.0 to 4.0 gives 250; JSlider's model clamps steps
        // that fall outside 0 to 1000.
        setValue((int) Math.round((value - minimum) / (maximum - minimum) * STEPS));
    }

    public final NumberFormat getDisplayFormat() {
        return displayFormat;
    }

    public final void setDisplayFormat(NumberFormat format) {
        displayFormat = format;
    }

    /**
     * Names the two ends of the slider, such as slow and fast.
     */
    public final void setLabels(String minimumLabel, String maximumLabel) {
        Hashtable labels = new Hashtable();
        // The keys are the slider's integer ends, 0 and 1000, which is where the labels stand.
        labels.put(getMinimum(), new JLabel(minimumLabel));
        labels.put(getMaximum(), new JLabel(maximumLabel));
        setLabelTable(labels);
        setPaintLabels(true);
    }
}
