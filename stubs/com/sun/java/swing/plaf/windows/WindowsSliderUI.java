// Stand-in for the Windows look and feel's slider UI, which this JDK does not ship:
// the basic slider UI.
package com.sun.java.swing.plaf.windows;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * Adds no Windows-themed painting, unlike the JDK class.
 */
public class WindowsSliderUI extends BasicSliderUI {
    public WindowsSliderUI(JSlider slider) {
        super(slider);
    }
}
