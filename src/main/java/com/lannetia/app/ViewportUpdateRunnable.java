/*
 * Restores a canvas view when run: sets the zoom, scrolls to the stored position and selects the
 * named graph, provided the document has a controller with an editor.
 */
package com.lannetia.app;

import unnamed.CanvasView;
import unnamed.Vector2i;

// package-private
final class ViewportUpdateRunnable implements Runnable {
	ViewportUpdateRunnable (FLDocument document, double scaledX, double scaledY, double zoom, String graphName) {
		this.document = document;
		this.x = scaledX;
		this.y = scaledY;
		this.zoom = zoom;
		this.graphName = graphName;
	}

	@Override
	public final void run () {
		FLDocumentController controller;
		DocumentEditor editor;
		if ((controller = (FLDocumentController)this.document.getController()) != null && (editor = (DocumentEditor)controller.getEditor()) != null) {
			// Casting truncates toward zero, so 12.9 becomes 12 and -3.7 becomes -3.
			Vector2i p = new Vector2i( (int)this.x, (int)this.y );
			CanvasView view = editor.getCurrentCanvas();
			view.setZoom( this.zoom );
			view.scrollTo( p );
			// A name equal to "graph" leaves the current graph selection alone.
			if (!this.graphName.equals( "graph" ))
				controller.selectGraph( this.graphName );
		}
	}

	private double x, y;
	private double zoom;
	private String graphName;
	private FLDocument document;
}
