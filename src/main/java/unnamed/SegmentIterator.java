/*
 * A Cursor2 whose current element is typed as a Segment.
 */
package unnamed;

public interface SegmentIterator extends Cursor2
{
	public abstract Segment current ();
}
