/*
 * Menu item built from a label and an optional icon; its toString returns the label, so displays
 * that rely on toString show the text.
 */
package unnamed;

import javax.swing.Icon;
import javax.swing.JMenuItem;

final class TextMenuItem extends JMenuItem
{
  TextMenuItem(ElementInspectorPanel inspector, String string)
  {
    super(string);
  }

  TextMenuItem(ElementInspectorPanel inspector, String string, Icon icon)
  {
    super(string, icon);
  }

  /**
   * Return the menu item's label.
   */
  public final String toString()
  {
    return getText();
  }
}
