/*
 * A geometric value that can be saved as an XML element, moved by an offset into a returned
 * Geometry, and reduced to a point.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A geometric value that can be moved, reduced to a point and saved to XML.
 */
public interface Geometry {
  Element toElement(Document document, boolean link);

  Geometry translate(double dx, double dy);

  Point2 toPoint();
}
