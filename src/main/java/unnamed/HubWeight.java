package unnamed;

// Edges touching the hub node get half the length of the other edges.
final class HubWeight extends IntProvider {
	private InnerOuterLayout owner;


	HubWeight(InnerOuterLayout owner) {
		this.owner = owner;
	}
	/**
	 * Preferred length is 40 for edges touching the hub and 80 otherwise. If hubNode is null,
	 * every edge gets 80.
	 */
	@Override
	public final int getInt(Object v) {
		Edge2 edge = (Edge2)v;
		if(!edge.source().equals(this.owner.hubNode) && !edge.target().equals(this.owner.hubNode)) {
			return 80;
		}
		return 40;
	}
}
