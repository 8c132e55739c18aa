/*
 * Animates a change between two LayeredShapes by pairing shapes that share a scene, interpolating
 * each pair, and exposing the interpolated shapes as a container. The call order is fixed. First
 * prepare builds the ShapeTransition entries, the scene-to-shape map and the distance. Then
 * setFraction moves the shapes. Finally complete expects the last fraction to be 1 and passes the
 * morph to the target's remapShapes. Subclasses choose where unmatched shapes start or end and how
 * gaps are measured.
 */
package com.lorrerel.shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import com.lorrerel.PluginMarker;
import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.Vector2;

public abstract class ShapeMorph extends ShapeContainer
{
  @Override
  public final Set keys ()
  {
    // The keys are the scenes of the current shapes; the set is empty until prepare fills the map.
    return m_shapeMap.keySet ();
  }

  public final int size ()
  {
    return entries.size ();
  }

  /**
   * Resets all state so the morph can be prepared again. It then fills entries layer by layer:
   * each from shape is paired with the to shape of the same scene, or with null, followed by the
   * to shapes whose scene has no from shape.
   */
  public final void prepare (LayeredShapes from, LayeredShapes to)
  {
    m_to = to;
    m_lastFraction = 0;
    m_distance = 0;
    entries.clear ();
    m_shapeMap.clear ();

    int layerCount = from.getLayerCount ();
    for (int layer = 0; layer < layerCount; layer++)
      {
        // add all from shapes
        Iterator si = from.layerIterator (layer);
        while (si.hasNext ())
          {
            AbstractShape sc = (AbstractShape) si.next ();
            AbstractShape eqc = to.getShape (sc.getScene ());
            entries.add (new ShapeTransition (this, sc, eqc)); // eqc may be null
          }

        // add to shapes that have no from shape
        si = to.layerIterator (layer);
        while (si.hasNext ())
          {
            AbstractShape ec = (AbstractShape) si.next ();

            AbstractShape sc = from.getShape (ec.getScene ());
            // Skipping to shapes that already have a match keeps each matched pair to a single
            // entry.
            if (sc == null)
              entries.add (new ShapeTransition (this, null, ec));
          }
      }

    // fill in any missing from's or to's
    Iterator si = entries.iterator ();
    while (si.hasNext ())
      {
        ShapeTransition s = (ShapeTransition) si.next ();
        // A lone to shape starts as a faded clone placed at computeStart, and a lone from shape
        // ends as a faded clone at computeEnd, so after this loop each entry has both ends.
        if (s.from == null)
          {
            Point2 start = computeStart (s.to, from, to);
            s.from = s.to.cloneFaded (start);
          }
        else if (s.to == null)
          {
            Point2 end = computeEnd (s.from, from, to);
            s.to = s.from.cloneFaded (end);
          }
      }

    double fromDistance = 0;
    double toDistance = 0;

    // c2 is the union of both layouts' bounds, widened to at least getBounds2 in each dimension;
    // for example, a 300 by 200 union with bounds2 of 400 by 100 becomes 400 by 200.
    Rect2d c2 = new Rect2d (from.getBounds ().unionIgnoringEmpty (to.getBounds ()).toAwtRectangle ());

    Vector2 bounds2 = getBounds2();
    c2 = new Rect2d(c2.origin, new Vector2(Math.max(c2.size.x, bounds2.x), Math.max(c2.size.y, bounds2.y)));

    si = entries.iterator ();
    while (si.hasNext ())
      {
        ShapeTransition s = (ShapeTransition) si.next ();
        // If two entries share a scene, the later put replaces the earlier one in the map, while
        // both stay in entries.
        s.current = s.from.cloneWithCaption (s.to);
        m_shapeMap.put (s.current.getScene (), s.current);

        // Each direction keeps the largest gap that any pair yields within c2.
        fromDistance = Math.max (fromDistance, measureGap (s.from, s.to, c2));
        toDistance = Math.max (toDistance, measureGap (s.to, s.from, c2));
      }

    // The distance is the larger gap capped at 1.25 times the smaller one: gaps of 100 and 40 give
    // min(50, 100) = 50, while 100 and 90 give 100.
    m_distance = Math.min (1.25 * Math.min(fromDistance, toDistance), Math.max (fromDistance, toDistance));
  }

  protected abstract double measureGap (AbstractShape shapeContainer, AbstractShape shapeContainer2, Rect2d c2);

  protected abstract Vector2 getBounds2();

  public final double getDistance ()
  {
    return m_distance;
  }

  public final void complete ()
  {
    // With assertions enabled, calling this before setFraction(1) fails here.
    assert m_lastFraction == 1 : "lastFraction = " + m_lastFraction;
    m_to.remapShapes (this);
  }

  public abstract Point2 computeStart (AbstractShape forShape, LayeredShapes from,
      LayeredShapes to);

  public abstract Point2 computeEnd (AbstractShape forShape, LayeredShapes from,
      LayeredShapes to);

  @Override
  public final AbstractShape getShape (PluginMarker aPluginMarker)
  {
    // Looks up a shape by scene; HashMap.get returns null for an unknown scene or before prepare
    // has run.
    return (AbstractShape) m_shapeMap.get (aPluginMarker);
  }

  /**
   * Moves each current shape to the given point between its from and to. Because current must
   * already exist, prepare has to run first.
   */
  public final void setFraction (double unitSpace)
  {
    Iterator it = entries.iterator ();
    while (it.hasNext ())
      {
        ShapeTransition s = (ShapeTransition) it.next ();
        s.current.interpolate (s.from, s.to, unitSpace);
      }
    m_lastFraction = unitSpace;
  }

  private HashMap m_shapeMap = new HashMap ();

  private LayeredShapes m_to;

  /**
   * Package-visible so ShapeIterator can walk it; each element is a ShapeTransition.
   */
  ArrayList entries = new ArrayList ();

  private double m_lastFraction;

  private double m_distance;

  @Override
  public final Iterator iterator ()
  {
    return new ShapeIterator (this, (byte) 0);
  }
}
