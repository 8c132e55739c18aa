/*
 * Subclasses supply getRectangle, and getBounds returns the same value, null included.
 */
package com.lorrerel.symbol.editor;

import java.awt.Rectangle;

/**
 * Lets the user pick the part of an image that a symbol shows. Null means the user cancelled.
 */
public abstract class AbstractImageEditor {
	public abstract Rectangle getRectangle();

	public Rectangle getBounds() {
		return getRectangle();
	}
}
