/*
 * Pairs a Character with a fixed degree; only the degree is exposed, through the Membership
 * interface.
 */
package com.lorrerel;

final class CharacterMembership implements Membership {
	private Character character;
	private double degree;

	public CharacterMembership(Character character, double degree) {
		this.character = character;
		this.degree = degree;
	}

	public final double getDegree() {
		return degree;
	}
}
