/*
 * Checks IntRect.parse and compareTo as version ordering. Parts compare as numbers rather than
 * text, so 10 ranks above 9, 2.9 ranks below 3.0b1, and a trailing .0 makes no difference.
 */
package com.lorrerel.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IntRectTest {
    @Test
    void versionsComparePartByPart() {
        assertTrue(IntRect.parse("3.0.10").compareTo(IntRect.parse("3.0.9")) > 0);
        assertTrue(IntRect.parse("2.9").compareTo(IntRect.parse("3.0b1")) < 0);
        assertEquals(0, IntRect.parse("3.0").compareTo(IntRect.parse("3.0.0")));
    }
}
