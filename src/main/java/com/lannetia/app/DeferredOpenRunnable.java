/*
 * Lays out a freshly read document once, without animation, when it is run after its window
 * appears.
 */
package com.lannetia.app;

/**
 * Queued when a document is read, and run once its window shows it: the loaded diagram is laid
 * out at once, without animation, so the view has its shapes before anything else is restored.
 */
// package-private
final class DeferredOpenRunnable implements Runnable {
	DeferredOpenRunnable (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void run () {
		// The layout is requested first, so the pass without animation that follows has work
		// pending.
		this.document.requestLayout( false, null );
		this.document.layoutIfNeededWithoutAnimation( false );
	}

	private FLDocument document;
}
