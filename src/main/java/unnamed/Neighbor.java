/*
 * Holds an index, a BitGrid and a count for one neighbor; nearest walks a ComponentList through
 * its cursor and returns the LayoutContext closest to a point, or null for an empty list.
 */
package unnamed;

class Neighbor
{
    int index;
    BitGrid pathTarget;
    int count;


    public static LayoutContext nearest (ComponentList items, PointD to)
    {
        double dist;
        double minDist = Double.MAX_VALUE;
        LayoutContext foundItem = null, anItem;
        final Cursor2 nodesCursor;
        
        for (nodesCursor = items.cursor(); nodesCursor.hasNext();)
        {
            anItem = (LayoutContext) nodesCursor.current();
            
            // The strict comparison keeps the earliest item when distances tie.
            if ((dist = PointD.distance (to, anItem.getLocation())) < minDist)
            {
                minDist = dist;
                foundItem = anItem;
            }
            
            nodesCursor.next();
        }
        
        return foundItem;
    }
}
