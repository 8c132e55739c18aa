/*
 * createUI gives each tree its own instance; Swing's UIManager calls this static factory when the
 * class is registered as the TreeUI.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * The tree look on Windows, installed as the TreeUI of every tree: the basic tree.
 */
public class CustomTreeUI extends BasicTreeUI {
    public static ComponentUI createUI(JComponent tree) {
        return new CustomTreeUI();
    }
}
