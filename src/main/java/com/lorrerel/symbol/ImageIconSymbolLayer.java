/*
 * Draws an image icon as a symbol layer, scaled so its height is one unit. The frame divides both
 * sides by the height, which keeps the aspect ratio: a 200 by 100 icon becomes a 2 by 1 frame.
 */
package com.lorrerel.symbol;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import unnamed.Rect2d;

public class ImageIconSymbolLayer extends SymbolLayer {

  private ImageIcon icon = null;

  public ImageIconSymbolLayer(ImageIcon icon, Symbol parentSymbol) {
    super(parentSymbol, Color.ICON);
    this.icon = icon;
  }

  final public Icon getIcon() {
    return icon;
  }

  /**
   * Returns its argument unchanged.
   */
  public static double identity(double x) {
    return x;
  }

  @Override
  final protected void draw(Graphics2D g) {
    double width = identity(icon.getIconWidth());
    double height = identity(icon.getIconHeight());
    double size = identity(height);
    double scale = identity(1 / size);
    // The transform is saved before scaling and restored after drawing, so the scale does not
    // carry over to later drawing on g.
    AffineTransform originalTransform = g.getTransform();
    g.scale(scale, scale);
    // Drawn at the origin with no observer; after scaling by 1/height, its pixel rows fill y from
    // 0 to 1.
    g.drawImage(icon.getImage(), 0, 0, null);
    g.setTransform(originalTransform);
  }

  @Override
  final protected Rect2d getLayerFrame() {
    double width = icon.getIconWidth();
    double height = icon.getIconHeight();
    double size = identity(height);
    return new Rect2d(0, 0, width / size, height / size);

  }

}
