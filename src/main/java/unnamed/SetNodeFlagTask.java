package unnamed;

import com.lorrerel.graph.ElementId;

/**
 * A click on a group's handle collapses or expands the group; with the click flag (Alt held) the
 * groups inside it follow.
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
		owner.shape.document.toggleCollapse(
		(ElementId)owner.shape.getScene(), value
		);
	}
}
