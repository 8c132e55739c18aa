/*
 * Checks ColorRGB.parse on a six-digit hex value, whose channels come back scaled to 0–1, and on
 * color names, including a capitalized name and a two-word name with a space. A name it does not
 * know throws ColorParseException.
 */
package com.lorrerel.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.lorrerel.ColorParseException;

class ColorRGBTest
	{
	@Test
	void parseReadsHexValuesAndColorNames() throws ColorParseException
		{
		assertEquals(new ColorRGB(1.0, 0.0, 0.0), ColorRGB.parse("#ff0000"));
		assertEquals(ColorRGB.ORANGE, ColorRGB.parse("Orange"));
		assertEquals(ColorRGB.LIGHT_GRAY, ColorRGB.parse("light gray"));
		assertThrows(ColorParseException.class, () -> ColorRGB.parse("teal"));
		}
	}
