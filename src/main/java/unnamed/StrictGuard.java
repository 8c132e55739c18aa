/*
 * An undirected walker that throws CyclicGraphException on any edge reported with out false and on
 * any restart.
 */
package unnamed;

/**
 *	<code>StrictGuard</code> aborts the walk with a <code>CyclicGraphException</code>
 */
final class StrictGuard extends GraphWalker
{
	StrictGuard ()
	{
		setDirected (false);
	}

	protected final void traverseEdge (Edge2 e, Node2 n, boolean out)
	{
		if (!out)
			throw new CyclicGraphException ();
	}

	protected final void restart ()
	{
		throw new CyclicGraphException ();
	}
}
