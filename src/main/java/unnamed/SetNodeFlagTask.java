package unnamed;

import com.lorrerel.graph.ElementId;

/**
 * Passes the click flag to showGroupSketch for this node's element.
 */
final class SetNodeFlagTask implements Runnable {
	private boolean value;
	private NodeInteraction owner;
	
	SetNodeFlagTask(NodeInteraction $owner, boolean $value) {
		owner = $owner;
		value = $value;
	}
	
	@Override 
	public final void run() {
		owner.shape.document.showGroupSketch(
		(ElementId)owner.shape.getScene(), value
		);
	}
}
