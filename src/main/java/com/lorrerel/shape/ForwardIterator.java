/*
 * Walks every shape of a LayeredShapes from the lowest layer to the highest, and within a layer in
 * insertion order. Empty layers are skipped, both at construction and on each move to a new layer.
 * When the walk is done, _layer equals the owner's layer count, and hasNext then reports false.
 */
package com.lorrerel.shape;

import java.util.ArrayList;
import java.util.NoSuchElementException;

import com.lorrerel.BaseIterator;

final class ForwardIterator extends BaseIterator implements Cloneable
{
   private ForwardIterator(LayeredShapes shapeLayers)
   {
      _owner = shapeLayers;
      // The walk starts at layer 0 and moves up until it finds a non-empty layer or runs out of
      // layers.
      _layerSize = ((ArrayList)_owner._layers.get(_layer)).size();
      while (_layerSize == 0 && ++_layer < shapeLayers._layerCount)
         _layerSize = ((ArrayList)_owner._layers.get(_layer)).size();
   }

   // package-visible entry point used by LayeredShapes
   ForwardIterator(LayeredShapes shapeLayers, byte marker)
   {
      // The byte argument is ignored.
      this(shapeLayers);
   }

   @Override
   public final boolean hasNext()
   {
      // Because next() moves past empty and finished layers at once, a layer index below the count
      // means an element is left.
      if (_layer < _owner._layerCount)
         return true;
      if (_index < _layerSize)
         return true;
      return false;
   }

   @Override
   public final Object next()
   {
      if (!hasNext())
         throw new NoSuchElementException();

      AbstractShape next = (AbstractShape)((ArrayList)_owner._layers.get(_layer)).get(_index);
      ++_index;

      // Once the current layer is used up, the loop moves to the next non-empty layer. Past the
      // last layer it breaks with _index still equal to _layerSize, so hasNext returns false.
      if (_index == _layerSize)
         do
         {
            ++_layer;

            if (_layer >= _owner._layerCount)
               break;

            _index = 0;
            _layerSize = ((ArrayList)_owner._layers.get(_layer)).size();
         } while (_layerSize <= 0);

      return next;
   }

   private LayeredShapes _owner;
   private int _layer = 0;
   private int _index = 0;
   private int _layerSize;
}
