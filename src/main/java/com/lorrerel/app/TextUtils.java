/*
 * Reverses the markup that HtmlUtils.prepareText produces.
 */
package com.lorrerel.app;

/**
 * Text helpers beside HtmlUtils: the plain text of a formatted label or note.
 */
public final class TextUtils {
	private TextUtils() {
	}

	/**
	 * The inverse of HtmlUtils.prepareText: text that is markup (it starts with a tag) loses its
	 * tags, br and the ends of p elements become line breaks, and the entities HtmlUtils writes
	 * are decoded. Plain text is returned as it is.
	 */
	public static String plainText(String text) {
		if (!text.trim().startsWith("<")) {
			return text;
		}
		// Breaks become newlines before the other tags are stripped, so a br is not lost along
		// with them.
		String s = text.replaceAll("(?i)<br\\s*/?>|</p\\s*>", "\n").replaceAll("<[^>]*>", "");
		s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ");
		// &amp; is decoded last so that &amp;lt; ends as the text &lt; rather than <. Markup
		// results are trimmed; plain text is returned untrimmed.
		return s.replace("&amp;", "&").trim();
	}
}
