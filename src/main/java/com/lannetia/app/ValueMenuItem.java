/*
 * An antialiased menu item that stores a fixed double at construction and returns it from
 * getValue.
 */
package com.lannetia.app;

import com.lorrerel.ui.AntialiasedMenuItem;

/** A menu item that carries the number it applies, such as an edge weight of 1, 0 or -1. */
final class ValueMenuItem extends AntialiasedMenuItem
{
	private double value;

	ValueMenuItem(FLDocument document, String label, double value)
	{
		super(label, true);
		this.value = value;
	}

	final double getValue()
	{
		return value;
	}
}
