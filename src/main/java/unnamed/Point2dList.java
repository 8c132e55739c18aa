/*
 * ArrayList of Point2 with only extra constructors; the array form copies the elements, so later
 * array writes don't reach the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
  List of double-valued points.
 */
public final class Point2dList extends ArrayList<Point2>
{
   public Point2dList () { super(); }
   public Point2dList (int capacity) { super(capacity); }
   public Point2dList (Point2[] elements) { super(Arrays.asList(elements)); }
}
