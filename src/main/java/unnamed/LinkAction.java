/*
 * Tool returned by a note shape's hit test. Executing it sets the canvas cursor from the inherited
 * constrainX flag and, when a URL was hit, opens it later on the event thread.
 */
package unnamed;

import java.awt.Cursor;
import java.net.URL;

import javax.swing.SwingUtilities;

final class LinkAction extends FlagTool {
	final GraphNodeShape owner;
	URL url;

	public LinkAction(GraphNodeShape owner, EventDispatcher parent, boolean flagged, boolean selected, URL url) {
		super(parent, flagged, selected);
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void execute() {
		owner.canvas.setCursor(constrainX ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
		if (url != null) {
			owner.document.ignoreNextStopRender(true);
			SwingUtilities.invokeLater(new LinkOpenTask(LinkAction.this));
		}
	}
}
