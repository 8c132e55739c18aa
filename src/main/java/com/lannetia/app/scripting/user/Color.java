/*
 * Holds an immutable red, green and blue triple, copied from a ColorRGB's fields or given
 * directly, which scripts read back through getr, getg and getb.
 */
package com.lannetia.app.scripting.user;

import com.lorrerel.graphics.ColorRGB;

/**
 * A colour as scripts see it: red, green and blue from 0 to 1.
 */
public class Color {
	private final double r;
	private final double g;
	private final double b;

	public Color(ColorRGB rgb) {
		this(rgb.red, rgb.green, rgb.blue);
	}

	public Color(double r, double g, double b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public double getr() {
		return r;
	}

	public double getg() {
		return g;
	}

	public double getb() {
		return b;
	}
}
