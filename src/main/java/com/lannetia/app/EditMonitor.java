/*
 * Holds the document it was created for and nothing else; it has no behaviour of its own.
 */
package com.lannetia.app;

/**
 * The document's random tester, which the debug menu's Start Random Testing and Stop Random
 * Testing items show and hide. Each document gets its own when its models are set up.
 */
// package-private
final class EditMonitor {
	EditMonitor (FLDocument document) {
		this.document = document;
	}

	private FLDocument document;
}
