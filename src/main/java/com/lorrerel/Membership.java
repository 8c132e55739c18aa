/*
 * Single-method contract reporting a degree as a double, implemented by CharacterMembership.
 */
package com.lorrerel;

public interface Membership {
	double getDegree();
}
