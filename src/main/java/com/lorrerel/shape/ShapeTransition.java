/*
 * Holds one morph pair: the start shape, the end shape and the shape interpolated between them.
 * The morph argument is not stored, and current stays null until prepare sets it.
 */
package com.lorrerel.shape;

final class ShapeTransition
{
  AbstractShape from;

  AbstractShape to;

  AbstractShape current;

  public ShapeTransition (ShapeMorph aShapeMorph, AbstractShape aFrom,
      AbstractShape aTo)
  {
    super ();
    from = aFrom;
    to = aTo;
    current = null;
  }
}
