/*
 * Each constructor passes its message and cause straight to RuntimeException; readValue and
 * findCaller throw it for unexpected states.
 */
package com.lorrerel;

/**
 * Unchecked exception, so callers are not forced to catch it.
 */
public final class UncheckedException extends RuntimeException {
	public UncheckedException() {
		super();
	}

	public UncheckedException(String message, Throwable cause) {
		super(message, cause);
	}

	public UncheckedException(Exception e) {
		super(e);
	}
	
	public UncheckedException(String message) {
		super(message);
	}
}
