/*
 * Turns each move of a visible watched component into a resize for every listener on the editor's
 * left pane, so anything that reacts to the pane's resizing also reacts to these moves.
 */
package com.lannetia.app;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class ComponentResizeRelay extends ComponentAdapter {
	private DocumentEditor owner;

	ComponentResizeRelay(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void componentMoved(ComponentEvent event) {
		if(!event.getComponent().isVisible())
			return;
		ComponentListener listeners[] = owner.getLeftPane().getComponentListeners();
		int count = listeners.length;
		for(int i = 0; i < count; i++) {
			ComponentListener listener = listeners[i];
			// 101 is ComponentEvent.COMPONENT_RESIZED; a fresh event with the left pane as its
			// source is built for each listener.
			listener.componentResized(new ComponentEvent(owner.getLeftPane(), 101));
		}
	}
}
