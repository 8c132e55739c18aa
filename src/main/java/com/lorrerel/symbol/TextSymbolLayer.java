/*
 * A layer type whose draw and getLayerFrame both throw, so calling render or getBounds on it
 * fails; appendToSvg skips it because it is not an area layer.
 */
package com.lorrerel.symbol;

import java.awt.Graphics2D;

import unnamed.Rect2d;

public class TextSymbolLayer extends SymbolLayer {

  public TextSymbolLayer(Symbol symbol, Color colorType) {
    super(symbol, colorType);
  }

  @Override
  protected final void draw(Graphics2D g) {
    throw new RuntimeException("TextSymbolLayer.draw() is unimplemented.");
  }

  @Override
  protected final Rect2d getLayerFrame() {
    throw new RuntimeException("TextSymbolLayer.getLayerFrame() is unimplemented.");
  }


}
