/*
 * Base for shapes laid out by a rectangular frame, which also serves as their bounds. Painting
 * runs in a fixed order: shadow, tag area, base area in the fill colour, stroke area in the stroke
 * colour, caption text, then an overlay hook. Subclasses can override each step. Animation moves
 * and resizes the frame by linear interpolation, and fading recentres it on a point.
 */
package com.lorrerel.shape;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

import com.lorrerel.PluginMarker;
import com.lorrerel.MathUtil;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;

public abstract class RectShape extends AbstractShape
{
   public RectShape(PluginMarker scene, Rect2d frame)
   {
      super(scene);
      _frame = frame;
   }

   @Override
   public final Rect2d getBounds()
   {
      return _frame;
   }

   @Override
   protected final Rect2d createBounds()
   {
      // getBounds returns the frame directly, so this bounds builder is not expected to run.
      throw new RuntimeException("generateFrame() should never be called for AbstractRectShape");
   }

   public void setFrame(Rect2d frame)
   {
      // Runs before the assignment so the old and new sizes can be compared: a move alone passes
      // false, while any size change passes true.
      invalidate(!_frame.size.equals(frame.size));
      _frame = frame;
   }
   
   @Override
   public boolean containsPoint(Point2 point)
   {
      return containsPointBase(point);
   }

   public final double distanceTo(Point2 point)
   {
      Rect2d r = _frame;
      // The point is clamped into the frame, so the result is 0 inside. With frame (0,0) to
      // (10,10) and point (13,14), it clamps to (10,10) and returns 5.
      Point2 p = new Point2(MathUtil.clampDouble(point.x, r.origin.x, r.maxX()),
                            MathUtil.clampDouble(point.y, r.origin.y, r.maxY()));
      return point.distance(p);
   }

   @Override
   public boolean isOpaque()
   {
      return false;
   }

   @Override
   public boolean needsAlphaBlend()
   {
      return true;
   }

   @Override
   public boolean isCacheable()
   {
      return true;
   }

   @Override
   public void interpolate(AbstractShape aSource, AbstractShape aTarget, double i)
   {
      super.interpolate(aSource, aTarget, i);

      Rect2d rSource = aSource.getBounds();
      Rect2d rTarget = aTarget.getBounds();

      // setFrame is called only when origin or size differ, so an unchanged frame is never
      // invalidated.
      if (!rSource.origin.equals(rTarget.origin))
      {
         Point2 a = rSource.origin;
         Point2 b = rTarget.origin;
         Point2 d = new Point2(MathUtil.lerp(i, a.x, b.x), MathUtil.lerp(i, a.y, b.y));

         if (rSource.size.equals(rTarget.size))
            setFrame(new Rect2d(d, rSource.size));
         else
            setFrame(new Rect2d(d, rSource.size.lerp(rTarget.size, i)));
      }
      else if (!rSource.size.equals(rTarget.size))
         setFrame(new Rect2d(rSource.origin, rSource.size.lerp(rTarget.size, i)));
   }

   @Override
   public AbstractShape cloneFaded(Point2 point)
   {
      RectShape clone = (RectShape)super.cloneFaded(point);
      clone.setFrame(_frame.centeredAt(point));
      return clone;
   }

   @Override
   public final void paintContent(Graphics2D g2, boolean printer)
   {
      double opacity;

      // The alpha composite is used only when isOpaque() is true, which this class's own override
      // returns false. A subclass that overrides it to return true gets partial opacity.
      if (isOpaque() && (opacity = getOpacity()) < 1d)
      {
         _savedComposite = g2.getComposite();
         g2.setComposite(GraphicsUtils.getAlphaComposite(opacity));
      }

      if (hasShadow())
      {
         GraphicsUtils.applyColor(g2, getShadowColor());
         g2.fill(getShadowArea());
      }

      if (hasTag())
      {
         GraphicsUtils.applyColor(g2, getTagColor());
         g2.fill(getExtraArea());
      }

      // drawStroke fills the base area with the fill colour, and drawFill then fills the stroke
      // area with the stroke colour over it.
      drawStroke(g2, printer);
      drawFill(g2);
      drawText(g2, printer);
      drawOverlay(g2, printer);

      if (_savedComposite != null)
         g2.setComposite(_savedComposite);
   }

   public void drawFill(Graphics2D g2)
   {
      if (hasStroke())
      {
         GraphicsUtils.applyColor(g2, applyHighlight(getStrokeColor()));
         g2.fill(getStrokeArea());
      }
   }

   public void drawStroke(Graphics2D g2, boolean printer)
   {
      if (getFillColor() != null)
      {
         GraphicsUtils.applyColor(g2, applyHighlight(getFillColor()));
         g2.fill(getBaseArea());
      }
   }

   public void drawText(Graphics2D g2, boolean printer)
   {
      if (hasCaption())
      {
         Font font = getFont();
         String caption = getCaption();
         FontRenderContext frc = g2.getFontRenderContext();
         double h = GraphicsUtils.getTextHeight(frc, font);
         Rect2d r = GraphicsUtils.getStringBounds(frc, font, caption);
         // The measured bounds take the font's text height, so captions line up the same way
         // whatever their glyphs.
         r = r.withHeight(h);
         r = alignToFrame(r);
         g2.setFont(font);
         GraphicsUtils.applyColor(g2, getAuxColor());
         // The caption's baseline is drawn at the bottom-left corner of the aligned rectangle.
         Point2 blc = r.bottomLeftCorner();
         GraphicsUtils.drawText(g2, caption, blc);
      }
   }

   protected final Rect2d alignToFrame(Rect2d rect)
   {
      return rect.alignTo(_frame, 146);
   }

   public void drawOverlay(Graphics2D g2, boolean printer)
   {
   }

   private Rect2d _frame;
   private Composite _savedComposite = null;
}
