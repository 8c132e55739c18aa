/*
 * Holds a Graphics2D and a saved AffineTransform; run() replaces the current transform with it via
 * setTransform, undoing any concatenated transforms.
 */
package com.lorrerel.graphics;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import com.lorrerel.NullableAction;

final class TransformState extends NullableAction {
  private Graphics2D graphics;
  private AffineTransform transform;

  TransformState(Graphics2D g, AffineTransform transform) {
    this.graphics = g;
    this.transform = transform;
  }

  @Override
  public final void run() {
    graphics.setTransform(transform);
  }
}
