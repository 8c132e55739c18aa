/*
 * Walks a ShapeMorph's transition entries and yields each entry's current shape, so iterating a
 * morph gives the interpolated shapes in entry order. The current values are set by prepare.
 */
package com.lorrerel.shape;

import java.util.Iterator;

import com.lorrerel.BaseIterator;

final class ShapeIterator extends BaseIterator implements Cloneable
{
  private ShapeIterator (ShapeMorph aShapeMorph)
  {
    iterator = aShapeMorph.entries.iterator ();
  }

  @Override
  public final boolean hasNext ()
  {
    return iterator.hasNext ();
  }

  @Override
  public final Object next ()
  {
    return ((ShapeTransition) iterator.next ()).current;
  }

  private Iterator iterator;

  /**
   * This is the package-level constructor that ShapeMorph.iterator calls; the byte argument is
   * ignored.
   */
  ShapeIterator (ShapeMorph aShapeMorph, byte unused)
  {
    this (aShapeMorph);
  }
}
