/*
 * Wraps a command name. named makes a new instance on each call and no equals is defined, so
 * compare selectors by getName.
 */
package com.lorrerel.app;

/**
 * The name of a command that a window performs, such as "bigger" for larger text.
 */
public final class Selector {
	private final String name;

	private Selector(String name) {
		this.name = name;
	}

	public static Selector named(String name) {
		return new Selector(name);
	}

	public final String getName() {
		return name;
	}
}
