package com.lannetia.app;

// package-private
final class RepaintDocumentRunnable implements Runnable {
	RepaintDocumentRunnable (FLDocument document) {
		this.document = document;
	}

	/**
	 * Same effect as RefreshDocumentRunnable. Both call layoutIfNeeded().
	 */
	@Override
	public final void run () {
		this.document.layoutIfNeeded();
	}

	private FLDocument document;
}
