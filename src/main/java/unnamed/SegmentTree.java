/*
 * Stores intervals in a fixed, heap-ordered array of 15 lists spanning minX to maxX. Each interval
 * descends from the root until it no longer lies wholly on one side of a node's split value, or
 * until it reaches a leaf. insert and remove repeat the same descent, so they land in the same
 * bucket; remove relies on the cell that insert stored in Interval.next. Removed cells go onto a
 * free chain headed by cursor, and later inserts reuse them. query walks the same tree and passes
 * the query's payload, paired with each reported interval's payload, to the visitor.
 */
package unnamed;

/**
 *	This class implements the <code>IntervalTree</code> interface, defining the interval tree structure
 *	behind the sweep line technique.
 *	@see IntervalTree
 *	@see Vertex
 */
final class SegmentTree implements IntervalTree
{
	/**
	 * Node n has children 2n+1 and 2n+2; with 15 entries, nodes 0 to 6 are inner nodes and 7 to 14
	 * are leaves.
	 */
	private ComponentList[] buckets = new ComponentList[15];

	/**
	 * Head of the free chain: each recycled cell's value holds the next free cell, or null.
	 */
	private ListCell cursor;

	private double minX;
	private double maxX;

	private int depth;

	SegmentTree (double minX, double maxX, int limit)
	{
		for (int i = 0; i < buckets.length; ++i)
			buckets[i] = new ComponentList ();

		this.minX = minX;
		this.maxX = maxX;

		// 15 / 2 = 7, so a descent stops once the index reaches a leaf at 7 or beyond.
		depth = buckets.length / 2;
	}

	public final void insert (Interval addend)
	{
		int Vn = 0;
		double X = minX;
		double xLeft = X;
		double xRight = maxX;

		while (Vn < depth)
		{
			double xMid = 0.5 * (xRight - xLeft);

			if (addend.high < xMid)
			{
				Vn = (Vn << 1) + 1;
				xRight = xMid;
			}
			else if (addend.low > xMid)
			{
				Vn = (Vn << 1) + 2;
				xLeft = xMid;
			}
			else
				break;
		}

		if (cursor != null)
		{
			// Use an already allocated node.

			ListCell anchor = (ListCell)cursor.value ();
			cursor.setValue (addend);
			buckets[Vn].addCell (cursor);

			// Recording the cell lets remove unlink it without searching the bucket.
			addend.next = cursor;
			cursor = anchor;
		}
		else
		{
			// Allocate a new node.

			ListCell c = buckets[Vn].append (addend);

			addend.next = c;
		}
	}

	public final void remove (Interval remove)
	{
		int Vn = 0;
		double X = minX;
		double xLeft = X;
		double xRight = maxX;

		while (Vn < depth)
		{
			double xMid = 0.5 * (xRight - xLeft);

			if (remove.high < xMid)
			{
				Vn = (Vn << 1) + 1;
				xRight = xMid;
			}
			else if (remove.low > xMid)
			{
				Vn = (Vn << 1) + 2;
				xLeft = xMid;
			}
			else
				break;
		}

		buckets[Vn].removeCell (remove.next);
		// The freed cell's value now links to the previous chain head, which makes this cell the
		// new head.
		remove.next.setValue (cursor);
		cursor = remove.next;
	}


	private void queryNode (Interval query, PairCallback visitor, int node, double xLeft, double xRight)
	{
		double xMid = 0.5 * (xRight - xLeft);

		Interval temp = null;

		Object Q = query.value;

		if (node < depth)
		{
			if (query.high < xMid)
			{
				for (ListCell c = buckets[node].firstCell (); c != null; c = c.next ())
				{
					temp = (Interval)c.value ();

					if (temp.high >= query.low &&
					    temp.low <= query.high)
						// Report the intersection in this node:
						visitor.accept (Q, temp.value);
				}

				queryNode (query, visitor, (node << 1) + 1, xLeft, xMid);
				return;
			}
			else if (query.low > xMid)
			{
				for (ListCell c = buckets[node].firstCell (); c != null; c = c.next ())
				{
					temp = (Interval)c.value ();

					if (temp.high >= query.low &&
					    temp.low <= query.high)
						// Report the intersection in this node:
						visitor.accept (Q, temp.value);
				}

				queryNode (query, visitor, (node << 1) + 2, xMid, xRight);
				return;
			}
			else
			{
				for (ListCell c = buckets[node].firstCell (); c != null; c = c.next ())
				{
					temp = (Interval)c.value ();

					visitor.accept (Q, temp.value);
				}

				queryNode (query, visitor, (node << 1) + 1, xLeft, xMid);
				queryNode (query, visitor, (node << 1) + 2, xMid, xRight);
			}
		}
		else
		{
			// Node has no children:

			for (ListCell c = buckets[node].firstCell (); c != null; c = c.next ())
			{
				temp = (Interval)c.value ();

				if (temp.high >= query.low &&
				    temp.low <= query.high)
					// Report the intersection in this node:
					visitor.accept (Q, temp.value);
			}

			return;
		}
	}

	public final void query (Interval query, PairCallback visitor)
	{
		queryNode (query, visitor, 0, minX, maxX);
	}
}
