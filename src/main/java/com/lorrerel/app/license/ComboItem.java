/*
 * Pairs a code with a display name for a combo box. The combo shows toString, so users see the
 * name while package code reads the code field.
 */
package com.lorrerel.app.license;

/**
 * A country or state entry: its code and the name the combo shows.
 */
final class ComboItem {
	final String code;
	private final String name;

	ComboItem(RegistrationDialog dialog, String code, String name) {
		this.code = code;
		this.name = name;
	}

	public final String toString() {
		return name;
	}
}
