package com.lannetia.app;

/**
 * Queued when a read document was saved with another view, zoom or scroll position than the
 * defaults; once its window shows it, the view, zoom and scroll bars are set as they were saved.
 */
// package-private
final class CanvasStateRunnable implements Runnable {
	CanvasStateRunnable (FLDocument document, double horizScroll, double vertScroll, double zoom, String canvasMode) {
		this.document = document;
		this.horizScroll = horizScroll;
		this.vertScroll = vertScroll;
		this.zoom = zoom;
		this.canvasMode = canvasMode;
	}

	@Override
	public final void run () {
		DocumentEditor editor = ((FLDocumentController)this.document.getController()).getEditor();
		if (editor == null)
			return;
		editor.switchView( this.canvasMode );
		this.document.setZoom( this.zoom );
		editor.getCurrentScroll().getHorizontalScrollBar().setValue( (int)this.horizScroll );
		editor.getCurrentScroll().getVerticalScrollBar().setValue( (int)this.vertScroll );
	}

	private FLDocument document;
	private double horizScroll;
	private double vertScroll;
	private double zoom;
	private String canvasMode;
}
