/*
 * Carries only a message; callers build it from another exception's text, so that exception is not
 * kept as the cause.
 */
package com.lannetia.app.scripting;

/**
 * Error raised by the scripting layer; unchecked, so script-facing methods need no throws clause.
 */
public class ScriptingException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ScriptingException(String message) {
		super(message);
	}
}
