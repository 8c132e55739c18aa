/*
 * Orders Integer indexes into the owner's item array by each item's x location, ascending, reading
 * the array through SortingLayouter.itemsOf on each comparison.
 */
package unnamed;

import java.util.Comparator;

final class XComparator implements Comparator
{
    private final SortingLayouter owner;

    XComparator (SortingLayouter owner)
    {
        this.owner = owner;
    }

    public final int compare (Object o1, Object o2)
    {
        final int index1 = ((Integer) o1).intValue();
        final int index2 = ((Integer) o2).intValue();
        final double dx;
        
        // Equal positions, or a NaN difference, fall through to 0.
        if ((dx = SortingLayouter.itemsOf (owner)[index1].location.x - SortingLayouter.itemsOf (owner)[index2].location.x) > 0)
            return 1;
        
        if (dx < 0)
            return -1;
            
        return 0;
    }
}
