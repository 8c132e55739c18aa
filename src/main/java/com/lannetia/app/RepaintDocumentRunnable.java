package com.lannetia.app;

// package-private
final class RepaintDocumentRunnable implements Runnable {
	RepaintDocumentRunnable (FLDocument document) {
		this.document = document;
	}

	/**
	 * Same effect as RefreshDocumentRunnable. Both call refresh().
	 */
	@Override
	public final void run () {
		this.document.refresh();
	}

	private FLDocument document;
}
