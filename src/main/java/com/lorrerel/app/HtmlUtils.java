/*
 * Turns plain label and note text into simple markup that TextUtils.plainText can undo, and opens
 * links through AppContext.
 */
package com.lorrerel.app;

import com.lorrerel.ui.AppContext;

import java.net.URL;

/**
 * Helpers for the markup of labels and notes.
 */
public final class HtmlUtils {
	private HtmlUtils() {
	}

	/**
	 * Text that is already markup (it starts with a tag) is kept; plain text is escaped, its line
	 * breaks become br elements, and it is wrapped in an html element, so that it parses as XML.
	 */
	public static String prepareText(String text) {
		// Leading whitespace is ignored for this test but kept in the returned text; a null text
		// throws NullPointerException.
		if (text.trim().startsWith("<")) {
			return text;
		}
		// For example, a<b, a newline, then c becomes <html>a&lt;b<br/>c</html>.
		StringBuilder sb = new StringBuilder("<html>");
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '\n': sb.append("<br/>"); break;
			default: sb.append(c);
			}
		}
		return sb.append("</html>").toString();
	}

	/**
	 * The window is not used; the link opens through AppContext.
	 */
	public static void openLink(DocumentWindow window, URL url) {
		AppContext.getInstance().openUrl(url.toString());
	}
}
