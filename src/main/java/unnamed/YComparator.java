/*
 * Orders Integer indexes into the owner's item array by each item's y location, ascending, reading
 * the array through SortingLayouter.itemsOf on each comparison.
 */
package unnamed;

import java.util.Comparator;

final class YComparator implements Comparator
{
    private final SortingLayouter owner;
    
    YComparator (SortingLayouter owner)
    {
        this.owner = owner;
    }

    public final int compare (Object o1, Object o2)
    {
        final int index1 = ((Integer) o1).intValue();
        final int index2 = ((Integer) o2).intValue();
        final double dy;
        
        // Equal positions, or a NaN difference, fall through to 0.
        if ((dy = SortingLayouter.itemsOf(owner)[index1].location.y - SortingLayouter.itemsOf(owner)[index2].location.y) > 0)
            return 1;
        
        if (dy < 0)
            return -1;
            
        return 0;
    }
}
