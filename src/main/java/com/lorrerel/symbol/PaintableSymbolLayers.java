/*
 * Wraps a list of symbol layers as one Drawable. draw renders them in list order, and getBounds
 * returns their union.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.Drawable;

import java.awt.Graphics2D;
import java.util.List;

import unnamed.Rect2d;

public class PaintableSymbolLayers implements Drawable {
  private List layers;

  public PaintableSymbolLayers(List layers) {
    this.layers = layers;
  }

  @Override
  final public void draw(Graphics2D g) {
    for (final SymbolLayer layer : (List<SymbolLayer>) layers) {
      // Layers later in the list are painted over earlier ones.
      layer.render(g, 1);
    }
  }

  @Override
  final public Rect2d getBounds() {
    // Starting from EMPTY means an empty list yields EMPTY, and empty layer bounds do not widen
    // the union.
    Rect2d unionRect = Rect2d.EMPTY;
    for (final SymbolLayer layer : (List<SymbolLayer>) layers) {
      unionRect = unionRect.unionIgnoringEmpty(layer.getBounds());
    }
    return unionRect;
  }
}
