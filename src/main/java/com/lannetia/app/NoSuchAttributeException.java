/*
 * Checked exception whose message names the attribute that was not found.
 */
package com.lannetia.app;

public final class NoSuchAttributeException extends Exception {

// METHODS


public NoSuchAttributeException(String attribute) {
    super("Object has no attribute named " + attribute);
}


} // class NoSuchAttributeException
