package com.lannetia.app;

// package-private
final class FirstModeRunnable implements Runnable {
	FirstModeRunnable (FLDocument document) {
		this.document = document;
	}

	/**
	 * Always runs layout mode 1, whatever the current mode.
	 */
	@Override
	public final void run () {
		this.document.performLayout( 1 );
	}

	private FLDocument document;
}
