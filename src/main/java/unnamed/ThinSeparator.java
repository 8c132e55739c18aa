/*
 * A JSeparator whose preferred height is fixed at 4 pixels, keeping the width that the superclass
 * computes.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JSeparator;

final class ThinSeparator extends JSeparator {

  private ThinSeparator() {
  }

  @Override
  public final Dimension getPreferredSize() {
    Dimension size = super.getPreferredSize();
    size.height = 4;
    return size;
  }

}
