package com.lannetia.app;

// package-private
final class SecondModeRunnable implements Runnable {
	SecondModeRunnable (FLDocument document) {
		this.document = document;
	}

	/**
	 * Always runs layout mode 2, whatever the current mode.
	 */
	@Override
	public final void run () {
		this.document.performLayout( 2 );
	}

	private FLDocument document;
}
