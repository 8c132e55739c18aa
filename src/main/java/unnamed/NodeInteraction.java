/*
 * Handles presses on a node's handle, whose hit area is the node's hit bounds mapped to model
 * space. Press selects, release deselects and click toggles collapse, each deferred with
 * invokeLater.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class NodeInteraction extends ClickTool {
	final GraphNodeShape2 shape;
	
	public NodeInteraction(GraphNodeShape2 $shape, EventDispatcher $view, 
	int $hitTest, int $flags) {
		super($view, $shape.graphPanel.toModelRect($shape.getHitBounds()), 
		$hitTest, $flags);
		shape = $shape;
	}
	
	@Override 
	protected final void onPress() {
		SwingUtilities.invokeLater(new SelectNodeTask(this));
	}
	
	@Override 
	protected final void onRelease() {
		SwingUtilities.invokeLater(new DeselectNodeTask(this));
	}
	
	@Override 
	protected final void onClick(int $modifiers) {
		// Bit 8 of the modifiers becomes the toggle task's flag.
		boolean $confirm = ($modifiers & 8) != 0;
		SwingUtilities.invokeLater(new SetNodeFlagTask(this, $confirm));
	}
}
