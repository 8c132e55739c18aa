/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package com.lannetia.app;

/**
 * A document edit that the document's state does not allow, such as moving elements into a
 * collapsed group.
 */
public class FLDocumentException extends Exception {

	public FLDocumentException(String message) {
		super(message);
	}
}
