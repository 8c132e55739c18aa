/*
 * Runs on the event thread after a press: it makes the node the document's only selection, marks
 * its handle selected and repaints just the handle frame.
 */
package unnamed;

import com.lorrerel.graph.ElementId;

final class SelectNodeTask implements Runnable {
	private NodeInteraction owner;
	
	SelectNodeTask(NodeInteraction $owner) {
		owner = $owner;
	}
	
	@Override 
	public final void run() {
		owner.shape.document.selectOnly((ElementId)owner.shape.getScene());
		owner.shape.painter.setSelected(true);
		owner.shape.graphPanel.repaintRegion(
		owner.shape.getFrame().roundOutward().toRect2i()
		);
	}
}
