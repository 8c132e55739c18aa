/*
 * Holds the two paths an arrowhead builds, one to fill and one to stroke; shapes without a fill
 * pass null for it.
 */
package com.lorrerel.shape;

import java.awt.geom.GeneralPath;

public class PathPair
{
  public final GeneralPath fill;
  public final GeneralPath stroke;

  public PathPair (GeneralPath fill, GeneralPath stroke)
  {
    this.fill = fill;
    this.stroke = stroke;
  }
}
