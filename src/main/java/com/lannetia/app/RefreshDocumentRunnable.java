package com.lannetia.app;

// package-private
final class RefreshDocumentRunnable implements Runnable {
	RefreshDocumentRunnable (FLDocument document) {
		this.document = document;
	}

	/**
	 * Same effect as RepaintDocumentRunnable. Both call refresh().
	 */
	@Override
	public final void run () {
		this.document.refresh();
	}

	private FLDocument document;
}
