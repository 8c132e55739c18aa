/*
 * Checks three text helpers of CharSequences by what they return: redact masks letters and digits
 * but keeps punctuation and spacing, join skips missing parts, and truncateToWidth cuts a string
 * to a pixel width and ends it with an ellipsis.
 */
package com.lorrerel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import org.junit.jupiter.api.Test;

class CharSequencesTest {
    @Test
    void redactKeepsTheShapeButNotTheWords() {
        // With false, uppercase letters become X, lowercase letters x and digits 0. The second
        // call passes true and "42" comes back as it was, so that flag keeps the digits.
        assertEquals("Xxxx 00, x-x!", CharSequences.redact("Plan 42, a-b!", false));
        assertEquals("Xxxx 42", CharSequences.redact("Plan 42", true));
    }

    @Test
    void joinLeavesOutMissingParts() {
        // With false, the null part and the empty part are dropped, so only three separators
        // appear. With true on the next line the empty part is kept, which puts two spaces between
        // a and b.
        assertEquals("a = 1", CharSequences.join(" ", false, "a", null, "=", "", "1"));
        assertEquals("a  b", CharSequences.join(" ", true, "a", "", "b"));
    }

    @Test
    void truncateToWidthShortensOnlyWhatDoesNotFit() {
        Font font = new Font("SansSerif", Font.PLAIN, 12);
        FontRenderContext frc = new FontRenderContext(null, true, true);
        assertEquals("short", CharSequences.truncateToWidth("short", font, frc, 1000));
        // The title is wider than 60 at this size, so the result must end in an ellipsis and still
        // measure no more than 60 with the same font and render context.
        String cut = CharSequences.truncateToWidth("a rather long title for a tab", font, frc, 60);
        assertTrue(cut.endsWith("\u2026") && font.getStringBounds(cut, frc).getWidth() <= 60, cut);
    }
}
