/*
 * Contract for something holding a replaceable Character, plus an enabled flag and a label.
 */
package com.lorrerel;

public interface CharacterHolder {
	Character getCharacter();
	void setCharacter(Character character);
	boolean isEnabled();
	String getLabel();
}
