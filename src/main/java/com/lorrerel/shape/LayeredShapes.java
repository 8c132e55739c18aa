/*
 * Keeps shapes in a fixed number of ordered layers and also indexes them by their scene key. Layer
 * order sets drawing order through the forward iterator. Hit tests walk the reverse iterator, so
 * the shape drawn last is found first. Both iterators read the package-visible _layerCount and
 * _layers fields directly.
 */
package com.lorrerel.shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import com.lorrerel.PluginMarker;
import unnamed.Point2;

public class LayeredShapes extends ShapeContainer
{
   public LayeredShapes(int layerCount)
   {
      _layerCount = layerCount;
      _layers = new ArrayList(layerCount);

      int i;

      // Every layer list is created up front. addToLayer with an index outside 0 to layerCount-1
      // fails in ArrayList.get.
      for (i = 0; i < layerCount; i++)
         _layers.add(new ArrayList());

      _shapesByKey = new HashMap();
   }

   public final int getLayerCount()
   {
      return _layerCount;
   }

   public final void addToLayer(PluginMarker scene, AbstractShape shape, int layer)
   {
      ArrayList l = (ArrayList)_layers.get(layer);
      // Adding a second shape under a key already present replaces the map entry, but the earlier
      // shape stays in its layer list. size() counts map entries, not listed shapes.
      l.add(shape);
      _shapesByKey.put(scene, shape);
   }

   @Override
   public final Set keys()
   {
      return _shapesByKey.keySet();
   }

   public final int size()
   {
      return _shapesByKey.size();
   }

   @Override
   public final AbstractShape getShape(PluginMarker key)
   {
      return (AbstractShape)_shapesByKey.get(key);
   }

   public final Iterator layerIterator(int layer)
   {
      return ((ArrayList)_layers.get(layer)).iterator();
   }

   @Override
   public final Iterator iterator()
   {
      return new ForwardIterator(this, (byte)0);
   }

   public final Iterator reverseIterator()
   {
      return new ReverseIterator(this, (byte)0);
   }

   /**
    * Returns the topmost shape within its containsPoint tolerance, or null if none matches.
    */
   public final AbstractShape findShapeAt(Point2 point)
   {
      AbstractShape i = null;

      for (Iterator j = reverseIterator(); j.hasNext();)
      {
         AbstractShape shape = (AbstractShape)j.next();
         if (shape.containsPoint(point))
         {
            i = shape;
            break;
         }
      }

      return i;
   }

   /**
    * Same top-down search as findShapeAt, but tests each shape with testPoint.
    */
   public final AbstractShape findShapeContaining(Point2 point)
   {
      AbstractShape i = null;

      for (Iterator j = reverseIterator(); j.hasNext();)
      {
         AbstractShape shape = (AbstractShape)j.next();
         if (shape.testPoint(point))
         {
            i = shape;
            break;
         }
      }

      return i;
   }

   /**
    * Replaces each listed shape with the shape that has the same scene key in newContainer. Layer
    * and position are kept, so drawing order is preserved. The new container is expected to hold
    * every key.
    */
   public final void remapShapes(ShapeContainer newContainer)
   {
      int i, n;

      for (Iterator iter = _layers.iterator(); iter.hasNext();)
      {
         ArrayList l = (ArrayList)iter.next();
     
         for (i = 0, n = l.size(); i < n; i++)
         {
            AbstractShape oldShape = (AbstractShape)l.get(i);
            PluginMarker key = oldShape.getScene();
            AbstractShape newShape = newContainer.getShape(key);
            assert newShape != null;
            _shapesByKey.put(key, newShape);
            l.set(i, newShape);
         }
      }
   }

   int _layerCount;

   ArrayList _layers;
   private HashMap _shapesByKey;
}
