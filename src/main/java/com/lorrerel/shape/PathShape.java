/*
 * Connector drawn along a list of cubic Bezier segments, with the tail at the first segment's
 * start and the head at the last segment's end. buildOutline turns the segments into a stroked
 * Area and merges the tail and head arrowheads into it. That Area serves as the fill shape at zero
 * extra width and as the stroke shape widened by the shadow size. Animation creates placeholder
 * clones, then interpolates their segments between a source and a target path.
 */
package com.lorrerel.shape;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.Collection;

import com.lorrerel.MathUtil;
import com.lorrerel.PluginMarker;
import com.lorrerel.graphics.GraphicsUtils;
import unnamed.Bezier2;
import unnamed.BezierPath;
import unnamed.Line2;
import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.Vector2;

public class PathShape extends EndedShape
{
   public PathShape(PluginMarker scene, BezierPath segments)
   {
      super(scene);
      _segments = segments;
   }

   @Override
   public Object clone()  throws CloneNotSupportedException
   {
      PathShape c = (PathShape)super.clone();

      // The clone gets no segments of its own. The cloneWithCaption and cloneFaded overrides give
      // it a new BezierPath.
      c._segments = null;

      return c;
   }

   public final int segmentCount()
   {
      return _segments.size();
   }

   public final Bezier2 segment(int i)
   {
      return (Bezier2)_segments.get(i);
   }

   public final BezierPath segments()
   {
      return _segments;
   }

   @Override
   protected Rect2d createBounds()
   {
      return _segments.bounds();
   }

   @Override
   public final Point2 getHead()
   {
      // Head and tail index into the segment list, so the path must hold at least one segment.
      return ((Bezier2)_segments.get(_segments.size() - 1)).end;
   }

   @Override
   public final Point2 getTail()
   {
      return ((Bezier2)_segments.get(0)).start;
   }

   public final Point2 getCenter()
   {
      return _segments.nearestPoint();
   }

   public final void setOffset(Vector2 offset)
   {
      _offset = offset;
   }

   public final void setScale(double value)
   {
      _scale = value;
   }

   @Override
   public final boolean containsPoint(Point2 point)
   {
      int i, n = _segments.size();

      for (i = 0; i < n; i++)
      {
         Bezier2 t = (Bezier2)_segments.get(i);
         Rect2d r = t.bounds();
         // Each segment's bounds are inset by the negative tolerance. This is a cheap box check,
         // run before the exact distance to the curve is computed.
         double d = -getTolerance();
         r = r.insetXY(d, d);
         if (r.containsPoint(point))
         {
            d = t.distanceTo(point);
            if (d <= getTolerance())
               return true;
         }
      }

      return false;
   }

   @Override
   public final double distanceTo(Point2 point)
   {
      // With no segments the result stays positive infinity, so containsPoint in the base class is
      // false.
      double mindist = Double.POSITIVE_INFINITY;

      int i, n = _segments.size();

      for (i = 0; i < n; i++)
         mindist = Math.min(mindist, ((Bezier2)_segments.get(i)).distanceTo(point));

      return mindist;
   }

   @Override
   public final boolean overlaps(Rect2d rect)
   {
      int i, n = _segments.size();

      for (i = 0; i < n; i++)
      {
         Bezier2 t = (Bezier2)_segments.get(i);
         Rect2d r = t.bounds();
         if (r.intersects(rect))
         {
            // Samples 50 parameters, 0, 0.02, up to 0.98, and stops at the first one inside rect.
            // The end at t = 1 is not sampled.
            for (int j = 0; j < 50; j++)
               if (rect.containsPoint(t.pointAt(j / 50.0d)))
                  return true;
         }
      }

      return false;
   }

   @Override
   public void interpolate(AbstractShape source, AbstractShape target, double interpolation)
   {
      super.interpolate(source, target, interpolation);

      PathShape s = (PathShape)source;
      PathShape t = (PathShape)target;

      BezierPath sp = s._segments;
      int sn = sp.size();

      BezierPath tp = t._segments;
      int tn = tp.size();

      BezierPath dp = _segments;
      int dn = dp.size();

      // Source and target segments line up with this path's segments from the end. With source
      // size 2 and destination size 3, si starts at -1. The first destination segment then uses a
      // zero-length segment at the source's start, followed by source segments 0 and 1.
      int si = sn - dn;
      int ti = tn - dn;

      Bezier2 snull = null;
      Bezier2 tnull = null;

      for (int i = 0; i < dn; i++)
      {
         Bezier2 sp2;
         if (si < 0)
         {
            if (snull == null)
               snull = new Bezier2(((Bezier2)sp.get(0)).start);

            sp2 = snull;
         }
         else
            sp2 = (Bezier2)sp.get(si);

         Bezier2 tp2;

         if (ti < 0)
         {
            if (tnull == null)
               tnull = new Bezier2(((Bezier2)tp.get(0)).start);

            tp2 = tnull;
         }
         else
            tp2 = (Bezier2)tp.get(ti);

         dp.set(i,
                new Bezier2(MathUtil.lerp(interpolation, sp2.start.x, tp2.start.x),
                            MathUtil.lerp(interpolation, sp2.start.y, tp2.start.y),
                            MathUtil.lerp(interpolation, sp2.control1.x, tp2.control1.x),
                            MathUtil.lerp(interpolation, sp2.control1.y, tp2.control1.y),
                            MathUtil.lerp(interpolation, sp2.control2.x, tp2.control2.x),
                            MathUtil.lerp(interpolation, sp2.control2.y, tp2.control2.y),
                            MathUtil.lerp(interpolation, sp2.end.x, tp2.end.x),
                            MathUtil.lerp(interpolation, sp2.end.y, tp2.end.y)));

         si++;
         ti++;
      }

      invalidate(true);
   }

   @Override
   public final AbstractShape cloneWithCaption(AbstractShape newCaption)
   {
      PathShape clone = (PathShape)super.cloneWithCaption(newCaption);
      PathShape caption = (PathShape)newCaption;

      // The clone gets max(own, caption) segment slots, each filled with Bezier2.ZERO, ready for
      // interpolate to overwrite them in place.
      int n = Math.max(_segments.size(), caption._segments.size());

      clone._segments = new BezierPath(n);

      for (int i = 0; i < n; i++)
         clone._segments.add(Bezier2.ZERO);

      return clone;
   }

   @Override
   public final AbstractShape cloneFaded(Point2 point)
   {
      PathShape clone = (PathShape)super.cloneFaded(point);

      int n = _segments.size();
      clone._segments = new BezierPath(n);
      // One zero-length segment at the point is shared by every slot, so the faded path collapses
      // there.
      Bezier2 s2 = new Bezier2(point);
      for (int i = 0; i < n; i++)
         clone._segments.add(s2);

      return clone;
   }

   private Area buildOutline(double extra)
   {
      BasicStroke stroke;
      double sx = getStrokeWidth();
      // The stroked width gains extra on both sides. Stroke width 2 with extra 3 gives a stroke 8
      // wide.
      double ox = sx + extra * 2;
      GeneralPath path = new GeneralPath();
      boolean first = true;
      Point2 ps = null;

      for (Bezier2 b : (Collection<Bezier2>)_segments)
      {
         if (first)
         {
            GraphicsUtils.moveTo(path, b.start);
            first = false;
            ps = b.start;
         }

         Rect2d bounds = b.bounds();

         // A segment whose bounds are under 0.0001 in both dimensions is added only as a straight
         // line. This happens only when its end is at least 0.01 from the last point, because the
         // check compares squared distance against 0.0001.
         if (bounds.size.x < .0001d && bounds.size.y < .0001d)
         {
            if (ps.distanceSquared(b.end) >= .0001d)
            {
               GraphicsUtils.lineTo(path, b.end);
               ps = b.end;
            }
         }
         else if (new Line2(b.start, b.end).distanceTo(b.control1) < .0001d && new Line2(b.start, b.end).distanceTo(b.control2) < .0001d)
         {
            GraphicsUtils.lineTo(path, b.end);
            ps = b.end;
         }
         else
         {
            GraphicsUtils.curveTo(path, b.control1, b.control2, b.end);
            ps = b.end;
         }
      }

      stroke = new BasicStroke((float)ox, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);

      Shape outline = stroke.createStrokedShape(path);
      Area area = new Area(outline);

      Arrowhead style = getTailStyle();
   
      if (style != null)
      {
         Bezier2 t = segment(0);
         // The first segment is reversed so its tangent at t = 1 points outward from the tail,
         // just as the last segment's tangent points outward from the head.
         Bezier2 t2 = new Bezier2(t.end, t.control2, t.control1, t.start);
         Vector2 tangent = t2.tangentAt(1, _offset);
         double angle = tangent.angle();

         // The extra width goes to the arrowhead as its shadow width, so the widened stroke
         // outline also has widened ends.
         style.applyTo(area, t.start, angle, sx, extra, _scale);
      }

      style = getHeadStyle();

      if (style != null)
      {
         Bezier2 t = segment(_segments.size() - 1);
         Vector2 tangent = t.tangentAt(1, _offset);
         double angle = tangent.angle();

         style.applyTo(area, t.end, angle, sx, extra, _scale);
      }

      return area;
   }

   @Override
   public final Shape createFillShape()
   {
      return buildOutline(0d);
   }

   @Override
   public final Shape createStrokeShape()
   {
      return buildOutline(getShadowSize());
   }

   @Override
   public final void paintContent(Graphics2D g2, boolean printing)
   {
      super.paintContent(g2, printing);
   }

   protected BezierPath _segments;
   protected Vector2 _offset = new Vector2(1, 0);
   protected double _scale = 1d;
}
