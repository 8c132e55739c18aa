package unnamed;

/**
 *	<code>CascadeRemover</code> removes all edges pointing to the specified node
 */
final class CascadeRemover extends GraphWalker
{
	private final EdgeBuffer owner;

	CascadeRemover (EdgeBuffer buffer)
	{
		owner = buffer;
	}

	protected final void traverseEdge (Edge2 e, Node2 n, boolean out)
	{
		// Removes only outgoing edges whose target is n, through the owning buffer.
		if (out && e.target () == n)
			owner.removeEdge (e);
	}
}
