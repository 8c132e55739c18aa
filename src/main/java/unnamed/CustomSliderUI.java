/*
 * Adds nothing to BasicSliderUI; the constructor passes the slider through, so the basic painting
 * and behaviour apply.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The slider look used on Windows where the system's own is not at hand: the basic slider.
 */
public class CustomSliderUI extends BasicSliderUI {
    public CustomSliderUI(JSlider slider) {
        super(slider);
    }
}
