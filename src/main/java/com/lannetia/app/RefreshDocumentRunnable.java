package com.lannetia.app;

// package-private
final class RefreshDocumentRunnable implements Runnable {
	RefreshDocumentRunnable (FLDocument document) {
		this.document = document;
	}

	/**
	 * Same effect as RepaintDocumentRunnable. Both call layoutIfNeeded().
	 */
	@Override
	public final void run () {
		this.document.layoutIfNeeded();
	}

	private FLDocument document;
}
