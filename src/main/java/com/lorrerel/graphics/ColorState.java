/*
 * Holds a Graphics2D and a saved color; run() writes that color back with setColor, undoing any
 * later color changes.
 */
package com.lorrerel.graphics;

import java.awt.Color;
import java.awt.Graphics2D;

import com.lorrerel.NullableAction;

final class ColorState extends NullableAction {
  private Graphics2D graphics;
  private Color color;

  ColorState(Graphics2D g, Color color) {
    this.graphics = g;
    this.color = color;
  }

  @Override
  public final void run() {
    graphics.setColor(color);
  }
}
