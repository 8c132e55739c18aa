/*
 * Returns a pair with both slots null, whatever the width, height or inset.
 */
package com.lorrerel.shape;

/**
 * The edge ends plainly: nothing is cut away and nothing is added.
 */
public final class NoArrowhead extends Arrowhead
{
  @Override
  public final PathPair createShapes (double w, double h, double insetW)
  {
    return new PathPair (null, null);
  }
}
