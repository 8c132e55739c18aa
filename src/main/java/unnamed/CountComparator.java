/*
 * Orders Neighbor objects by count from largest to smallest, by subtracting the first count from
 * the second.
 */
package unnamed;

import java.util.Comparator;

final class CountComparator implements Comparator
{
    CountComparator (SortingLayouter sl)
    {
    }

    public final int compare (Object o1, Object o2)
    {
        final Neighbor neighbor1 = (Neighbor) o1;
        
        return ((Neighbor) o2).count - neighbor1.count;
    }
}
