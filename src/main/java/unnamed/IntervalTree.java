/*
 * A dynamic set of intervals whose query reports overlaps through a PairCallback.
 */
package unnamed;

interface IntervalTree
{
	void insert (Interval addend);

	void remove (Interval remove);

	void query (Interval query, PairCallback visitor);
}
