/*
 * Contract for objects that paint onto a Graphics2D and report their bounds.
 */
package com.lorrerel.graphics;

import java.awt.Graphics2D;

import unnamed.Rect2d;

public interface Drawable {
   public void draw(Graphics2D g);
   public Rect2d getBounds();
}
