/*
 * Extends BufferedImage with one stored Graphics2D and a reset routine, so the image can be reused
 * as an offscreen drawing surface. getGraphics and createGraphics both store the context they
 * return, and getGraphics2D creates a context only when none is stored. clear restores the font,
 * stroke, identity transform, full-image clip and the rendering hints captured at construction. It
 * then wipes every pixel to transparent and leaves the context with black paint and source-over
 * compositing.
 */
package com.lorrerel.graphics;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import unnamed.Vector2i;

/** A BufferedImage with associated rendering state. */
public final class RenderBuffer extends BufferedImage {
   private static final Paint defaultPaint = Color.BLACK;
   private static final Font defaultFont = new Font("SansSerif", Font.PLAIN, 12);
   private static final Stroke defaultStroke = new BasicStroke();
   private static final AffineTransform identityTransform = new AffineTransform();
   private static final Composite srcOverComposite = AlphaComposite.SrcOver;
   /**
    * Transparent black; it is paired with the Clear composite in clear.
    */
   private static final Color clearColor = new Color(0.0f, 0.0f, 0.0f, 0.0f);
   private static final Composite clearComposite = AlphaComposite.Clear;
   private Vector2i bounds;
   private Graphics2D graphics;
   /**
    * Starts equal to the full image size and changes only through setShapeBounds, inside this
    * package.
    */
   private Vector2i shapeBounds;
   private RenderingHints renderingHints;

   public RenderBuffer(int width, int height, int cacheFlag) {
      super(width, height, TYPE_4BYTE_ABGR);
      init(new Vector2i(width, height));
   }

   public RenderBuffer(Vector2i size, int cacheFlag) {
      super(size.x, size.y, cacheFlag);
      init(size);
   }

   private void init(Vector2i size) {
      // Creates and stores the graphics context as a side effect, and records its initial hints so
      // clear can put them back.
      renderingHints = getGraphics2D().getRenderingHints();
      bounds = size;
      getData().getNumBands();
      shapeBounds = size;
   }

   public final Vector2i getBounds() {return bounds;}

   public final Vector2i getShapeBounds() {return shapeBounds;}

   final void setShapeBounds(Vector2i b) {shapeBounds = b;}

   @Override
   public final Graphics getGraphics() {
      graphics = (Graphics2D) super.getGraphics();
      return graphics;
   }

   @Override
   public final Graphics2D createGraphics() {
      graphics = super.createGraphics();
      return graphics;
   }

   /**
    * Reuses the stored context, so state set by earlier drawing persists until clear resets it.
    */
   public final Graphics2D getGraphics2D() {
      if (graphics == null) createGraphics();
      return graphics;
   }

   public final void clear() {
      Graphics2D g2d = getGraphics2D();
      if (g2d == null) return;
      g2d.setRenderingHints(renderingHints);
      g2d.setFont(defaultFont);
      g2d.setStroke(defaultStroke);
      g2d.setTransform(identityTransform);
      // Resets any clip left by earlier drawing so the wipe covers the whole image.
      g2d.setClip(0, 0, bounds.x, bounds.y);
      g2d.setPaint(clearColor);
      // The Clear composite zeroes the destination whatever the paint is, so the fill erases
      // pixels instead of blending over them.
      g2d.setComposite(clearComposite);
      g2d.fillRect(0, 0, bounds.x, bounds.y);
      // Puts back the normal defaults, so drawing after clear is black and blends over what is
      // beneath it.
      g2d.setPaint(defaultPaint);
      g2d.setComposite(srcOverComposite);
   }
}
