/*
 * Static helper that gives the editor's canvas the focus back after an action, but only when the
 * earlier selection is still present in the document.
 */
package com.lannetia.app;

import com.lorrerel.PluginMarker;

/**
 * Actions on an element of a diagram.
 */
final class ElementActions {
	private ElementActions() {
	}

	/**
	 * Gives the canvas the focus back when the previously selected element is still in the graph.
	 */
	static void apply(PluginMarker previousSelection, FLDocument document, DocumentEditor editor) {
		if (previousSelection != null && document.getGraphElement(previousSelection) != null) {
			editor.requestCanvasFocus(false);
		}
	}
}
