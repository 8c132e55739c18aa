/*
 * Sorts events by x; at equal x an entry comes before an exit, so a rectangle starting where
 * another ends is queried while that one is still in the tree.
 */
package unnamed;

import java.util.Comparator;

final class EventComparator implements Comparator
{
	public final int compare (Object o1, Object o2)
	{
		Event ev1 = (Event)o1;
		Event ev2 = (Event)o2;

		if (ev1.x < ev2.x)
			return -1;
		else if (ev1.x > ev2.x)
			return 1;
		else
		{
			if (ev1.type == Event.TYPE_INTERVAL_EXIT &&
				ev2.type == Event.TYPE_INTERVAL_ENTRY)
				return 1;
			else if (ev1.type == Event.TYPE_INTERVAL_ENTRY &&
				     ev2.type == Event.TYPE_INTERVAL_EXIT)
				return -1;
			else
				return 0;
		}
	}

	public final boolean equals (Object o)
	{
		return false;
	}
}
