/*
 * Clears the node handle's selected state after a release and repaints only the 14-by-14 handle
 * frame.
 */
package unnamed;

final class DeselectNodeTask implements Runnable {
	private NodeInteraction owner;
	
	DeselectNodeTask(NodeInteraction $owner) {
		owner = $owner;
	}
	
	@Override 
	public final void run() {
		owner.shape.painter.setSelected(false);
		owner.shape.graphPanel.repaintRegion(
		owner.shape.getFrame().roundOutward().toRect2i()
		);
	}
}
