/*
 * Groups a view's working state: node and edge buffers, reusable AWT points and rectangles, a
 * region and a ready flag that starts true.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

final class ViewState
{
    NodeList3 cursor = new NodeList3();
    EdgeBuffer viewport = new EdgeBuffer();
    Point2D.Double lastPoint = new Point2D.Double();
    Rectangle2D.Double bounds = new Rectangle2D.Double();
    Point2D.Double anchor = new Point2D.Double();
    Rectangle2D.Double dirtyRect = new Rectangle2D.Double();
    Rect region;
    boolean ready = true;
}
