/*
 * Exposes a shape's area and outline so a painter can clip away the parts covered above.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Area;

/** An opaque shape that skips drawing where the shapes above it cover it. */
public interface ClippableShape
{
  Area getBaseArea();

  Shape getBaseShape();

  /** null draws the whole shape. */
  void setClipArea(Area clip);
}
