/*
 * IOException subtype carrying only a message, so read failures fit IOException-declaring
 * signatures.
 */
package com.lorrerel;

import java.io.IOException;

public final class ReadException extends IOException {
	public ReadException(String message) {
		super(message);
	}
}
