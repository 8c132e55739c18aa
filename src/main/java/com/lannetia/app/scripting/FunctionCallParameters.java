/*
 * Asked only when the named function exists; each argument returned is converted with Py.java2py.
 */
package com.lannetia.app.scripting;

/**
 * Supplies the arguments of the script function named by the "functiontocall" run-data key.
 * A null result means the call is cancelled.
 */
public interface FunctionCallParameters {
	Object[] collectParameters();
}
