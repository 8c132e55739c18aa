/*
 * Shared base for shapes with a start and an end, such as connectors, that carry an arrowhead
 * style at each end. Hit testing asks subclasses for the head and tail points and for a distance,
 * then checks them against fixed radii. Painting uses getShadowArea, which comes from the stroke
 * shape, and the fill shape painted in the stroke colour. It optionally wraps the whole draw in an
 * alpha composite, restored at the end.
 */
package com.lorrerel.shape;

import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;

import com.lorrerel.PluginMarker;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Point2;
import unnamed.Rect2d;

public abstract class EndedShape extends AbstractShape
{
   public EndedShape(PluginMarker scene)
   {
      super(scene);
   }

   public final PluginMarker getStartPosition()
   {
      return _startPosition;
   }

   public final PluginMarker getEndPosition()
   {
      return _endPosition;
   }

   public final Arrowhead getHeadStyle()
   {
      return _headStyle;
   }

   public final Arrowhead getTailStyle()
   {
      return _tailStyle;
   }

   /**
    * Each setter calls invalidate(true), so cached geometry is rebuilt after any change to an end
    * or a style.
    */
   public final void setStartPosition(PluginMarker startPosition)
   {
      _startPosition = startPosition;
      invalidate(true);
   }

   public final void setEndPosition(PluginMarker endPosition)
   {
      _endPosition = endPosition;
      invalidate(true);
   }

   public final void setHeadStyle(Arrowhead headStyle)
   {
      _headStyle = headStyle;
      invalidate(true);
   }

   public final void setTailStyle(Arrowhead tailStyle)
   {
      _tailStyle = tailStyle;
      invalidate(true);
   }

   @Override
   public boolean containsPoint(Point2 point)
   {
      // A point counts as inside when it lies within getTolerance() of the shape, with the bound
      // included.
      double d = distanceTo(point);
      return d <= getTolerance();
   }

   public abstract Point2 getHead();
   public abstract Point2 getTail();

   /**
    * Head is tested before tail, and both before the body, so a point within 10 units of both ends
    * reports HEAD. For example, with head at (0,0) and a point at (8,0), the distance 8 < 10 gives
    * HEAD even if the body also passes through the point.
    */
   public ConnectionTarget hitTest(Point2 point)
   {
      if (getHead().distance(point) < getHeadSize())
         return ConnectionTarget.HEAD;

      if (getTail().distance(point) < getHeadSize())
         return ConnectionTarget.TAIL;
 
      if (containsPoint(point))
         return ConnectionTarget.BODY;
    
      return ConnectionTarget.NONE;
   }
   
   public double getHeadSize()
   {
      return 10.0;
   }
   
   public double getTolerance()
   {
      return 6.0;
   }

   @Override
   public final boolean isOpaque()
   {
      return true;
   }

   @Override
   public final boolean needsAlphaBlend()
   {
      return false;
   }

   @Override
   public final boolean isCacheable()
   {
      return false;
   }

   @Override
   public final Shape createBaseShape()
   {
      return null;
   }

   public abstract double distanceTo(Point2 point);

   /**
    * The stroke area is built from the fill shape, and the shadow area from the stroke shape.
    * Subclasses therefore decide the widths through createFillShape and createStrokeShape.
    */
   @Override
   public final Area computeStrokeArea()
   {
      return new Area(getFillShape());
   }

   @Override
   protected final Rect2d computeFillBounds()
   {
      return new Rect2d(getFillShape().getBounds2D());
   }

   @Override
   public final Area computeShadowArea()
   {
      return new Area(getStrokeShape());
   }

   @Override
   public void paintContent(Graphics2D g2, boolean printing)
   {
      double opacity = getOpacity();

      // The composite is swapped only for partial opacity and restored at the end of the method.
      if (opacity < 1d)
      {
         _savedComposite = g2.getComposite();
         g2.setComposite(GraphicsUtils.getAlphaComposite(opacity));
      }

      drawFill(g2);
      
      if (hasTag())
      {
         GraphicsUtils.applyColor(g2, getTagColor());
         g2.fill(getExtraArea());
      }

      if (hasStroke())
      {
         GraphicsUtils.applyColor(g2, applyHighlight(getStrokeColor()));
         // The fill shape is painted in the stroke colour, drawn over the shadow and the tag area.
         g2.fill(getFillShape());
      }
      
      drawDecorations(g2);

      if (_savedComposite != null)
         g2.setComposite(_savedComposite);
   }
   
   public void drawFill(Graphics2D g2)
   {
      if (hasShadow())
      {
         GraphicsUtils.applyColor(g2, getShadowColor());
         Area shadowArea = getShadowArea();
         // The shadow area is expected to be non-null whenever hasShadow() is true.
         assert shadowArea != null;
         g2.fill(shadowArea);
      }
   }
   
   public void drawDecorations(Graphics2D g2)
   {
   }

   @Override
   public AbstractShape cloneWithCaption(AbstractShape newCaption)
   {
      // The positions are copied from the caption argument through the setters, so the clone is
      // invalidated too.
      EndedShape clone = (EndedShape)super.cloneWithCaption(newCaption);
      EndedShape caption = (EndedShape)newCaption;

      clone.setEndPosition(caption._endPosition);
      clone.setStartPosition(caption._startPosition);

      return clone;
   }

   private PluginMarker _startPosition;
   private PluginMarker _endPosition;
   private Arrowhead _headStyle;
   private Arrowhead _tailStyle;
   private Composite _savedComposite = null;
}
