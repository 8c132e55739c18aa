/*
 * A slider UI that keeps the basic Swing slider behaviour unchanged.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The slider look on the Mac: the basic slider.
 */
public class MacSliderUI extends BasicSliderUI {
    public MacSliderUI(JSlider slider) {
        super(slider);
    }
}
