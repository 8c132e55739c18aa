/*
 * Contract for objects that report a title string and an integer size.
 */
package com.lorrerel.app;

public abstract interface Titled {
    public abstract String getTitle();
    public abstract int getSize();
}
