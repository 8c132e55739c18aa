/*
 * Walks every shape of a LayeredShapes from the highest layer down, and within a layer from the
 * last added to the first. This is the reverse of ForwardIterator, and hit tests use it to reach
 * the topmost shape first. Empty layers are skipped, and the walk ends with _layer at -1.
 */
package com.lorrerel.shape;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import com.lorrerel.BaseIterator;

final class ReverseIterator extends BaseIterator
{
   private ReverseIterator(LayeredShapes shapeLayers)
   {
      _owner = shapeLayers;
      // Starts at the last index of the top layer, then drops to lower layers while the current
      // one is empty.
      _layer = shapeLayers._layerCount - 1;
      _index = 0;

      if (_layer >= 0)
         _index = ((ArrayList)_owner._layers.get(_layer)).size() - 1;

      while (_index < 0 && --_layer >= 0)
         _index = ((ArrayList)_owner._layers.get(_layer)).size() - 1;
   }

   // package-visible entry point used by LayeredShapes
   ReverseIterator(LayeredShapes shapeLayers, byte marker)
   {
      // The byte argument is ignored.
      this(shapeLayers);
   }

   @Override
   public final boolean hasNext()
   {
      // next() never leaves the walk on an empty layer, so a non-negative layer means an element
      // is left.
      if (_layer >= 0)
         return true;
      if (_layer >= 0 && _index >= 0)
         return true;
      return false;
   }

   @Override
   public final Object next()
   {
      if (!hasNext())
         throw new NoSuchElementException();

      AbstractShape next = (AbstractShape)((ArrayList)_owner._layers.get(_layer)).get(_index);
      --_index;

      // After the current layer runs out, moves down to the next non-empty layer, or breaks with
      // _layer at -1 when none is left.
      if (_index < 0)
         do
         {
            --_layer;

            if (_layer >= 0)
               _index = ((ArrayList)_owner._layers.get(_layer)).size() - 1;
            else
               break;
         } while (_index < 0);

      return next;
   }

   private LayeredShapes _owner;
   private int _layer;
   private int _index;
}
