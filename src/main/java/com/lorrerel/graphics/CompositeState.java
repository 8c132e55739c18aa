/*
 * Holds a Graphics2D and a saved Composite; run() reinstates it with setComposite, so alpha
 * blending changed after the capture is undone.
 */
package com.lorrerel.graphics;

import java.awt.Composite;
import java.awt.Graphics2D;

import com.lorrerel.NullableAction;

final class CompositeState extends NullableAction {
  private Graphics2D graphics;
  private Composite composite;

  CompositeState(Graphics2D g, Composite composite) {
    this.graphics = g;
    this.composite = composite;
  }

  @Override
  public final void run() {
    graphics.setComposite(composite);
  }
}
