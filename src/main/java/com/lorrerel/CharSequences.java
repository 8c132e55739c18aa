/*
 * Static helpers for strings that share no state: redaction that keeps a text's shape, fitting
 * text to a pixel width by measuring it in a font, wrapping it as an HTML label, joining parts and
 * walking characters.
 */
package com.lorrerel;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for text: redaction, fitting to a width, wrapping in labels, joining and iterating.
 */
public final class CharSequences
	{
	private static final String ELLIPSIS = "\u2026";

	private CharSequences()
		{
		}

	public static boolean isNullOrEmpty(CharSequence text)
		{
		return text == null || text.length() == 0;
		}

	/**
	 * Replaces every letter with x (X for capitals) and, unless keepDigits, every digit with 0,
	 * so the text keeps its shape but no longer says anything.
	 */
	public static String redact(CharSequence text, boolean keepDigits)
		{
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
			{
			char c = text.charAt(i);
			// Only letters and digits change, so length, spaces and punctuation stay: "Ab 12!"
			// becomes "Xx 00!", or "Xx 12!" with keepDigits.
			if (Character.isLetter(c))
				c = Character.isUpperCase(c) ? 'X' : 'x';
			else if (Character.isDigit(c) && !keepDigits)
				c = '0';
			result.append(c);
			}
		return result.toString();
		}

	/**
	 * Shortens text with an ellipsis until it fits the width in the font; text that fits is
	 * returned unchanged.
	 */
	public static String truncateToWidth(String text, Font font, FontRenderContext frc, int width)
		{
		// A null text, or one already within width, comes back as it is before any shortening is
		// measured.
		if (text == null || font.getStringBounds(text, frc).getWidth() <= width)
			return text;
		// Drops one character at a time from the end and measures prefix plus ellipsis, so the
		// first that fits is the longest: "Hello" tries "Hell…", then "Hel…", down to "H…".
		for (int end = text.length() - 1; end > 0; end--)
			{
			String shortened = text.substring(0, end) + ELLIPSIS;
			if (font.getStringBounds(shortened, frc).getWidth() <= width)
				return shortened;
			}
		// Not even one character fits with the ellipsis, so the ellipsis alone is returned, even
		// when it is wider than width.
		return ELLIPSIS;
		}

	/**
	 * Makes an HTML label text that wraps at the given width in pixels.
	 */
	public static String wrap(String text, int width)
		{
		// HTML input keeps its markup minus its outer html tags, so they are not nested. Plain
		// text escapes & before <, so the &lt; made for "a<b" is not escaped again.
		String body = text.regionMatches(true, 0, "<html>", 0, 6) ? text.substring(6).replaceFirst("(?i)</html>\\s*$", "") : text.replace("&", "&amp;").replace("<", "&lt;");
		return "<html><div style=\"width: " + width + "px\">" + body + "</div></html>";
		}

	/**
	 * Joins the parts with the separator, leaving out null parts and, unless keepEmpty, empty
	 * ones.
	 */
	public static String join(String separator, boolean keepEmpty, Object... parts)
		{
		StringBuilder result = new StringBuilder();
		for (Object part : parts)
			{
			// The separator goes only after something was appended: join(", ", false, "a", null,
			// "", "b") gives "a, b".
			if (part == null || (!keepEmpty && part.toString().length() == 0))
				continue;
			if (result.length() > 0)
				result.append(separator);
			result.append(part);
			}
		return result.toString();
		}

	/**
	 * The characters of the text, one by one.
	 */
	public static Iterable<Character> chars(final String text)
		{
		// Each loop gets a fresh StringIterator, so the result can be walked more than once.
		return () -> new StringIterator(text);
		}

	public static byte[] encode(String text)
		{
		return text.getBytes(StandardCharsets.UTF_8);
		}
	}
