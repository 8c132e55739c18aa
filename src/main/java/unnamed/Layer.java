/*
 * A layer's type is fixed when it is made, and getNodes returns the live list, so nodes added
 * through add show up there.
 */
package unnamed;

/**
 * One layer of a layering. The type tells what kind of layer it is; 0 is an ordinary one.
 */
public final class Layer {
	private final byte type;
	private final NodeList nodes = new NodeList();

	Layer(byte type) {
		this.type = type;
	}

	public final NodeList getNodes() {
		return nodes;
	}

	public final byte getType() {
		return type;
	}

	public final void add(Node2 node) {
		nodes.add(node);
	}
}
