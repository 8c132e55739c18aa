/*
 * Holds a Graphics2D and a saved clip shape; run() puts that clip back on the graphics with
 * setClip.
 */
package com.lorrerel.graphics;

import java.awt.Graphics2D;
import java.awt.Shape;

import com.lorrerel.NullableAction;

final class ClipState extends NullableAction {
  private Graphics2D graphics;
  private Shape clip;

  ClipState(Graphics2D g, Shape clip) {
    this.graphics = g;
    this.clip = clip;
  }

  @Override
  public final void run() {
    graphics.setClip(clip);
  }
}
