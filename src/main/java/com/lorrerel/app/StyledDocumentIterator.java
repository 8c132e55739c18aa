/*
 * Builds an AttributedString from a Swing styled document once, in the constructor, by copying
 * each run's attributes onto the matching range, then serves every iteration call from that
 * string's iterator. Later edits to the document are not seen. clone copies the inner iterator,
 * which gives an independent position over the same attributed text.
 */
package com.lorrerel.app;

import java.awt.Color;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

/**
 * The text of a styled document as an attributed character iterator: each run's font family,
 * size, bold, italic, underline, strikethrough and color become the matching text attributes,
 * so the text can be measured and drawn with TextLayout.
 */
public final class StyledDocumentIterator implements AttributedCharacterIterator {
	private final AttributedCharacterIterator iterator;

	public StyledDocumentIterator(DefaultStyledDocument document) {
		String text;
		try {
			// If reading fails, the iterator covers empty text and no attributes are added.
			text = document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			text = "";
		}
		AttributedString string = new AttributedString(text);
		// The root's children are paragraph elements, and their children are character runs, so
		// each run's attributes apply to that run's offsets.
		Element paragraphs = document.getDefaultRootElement();
		for (int p = 0; p < paragraphs.getElementCount(); p++) {
			Element paragraph = paragraphs.getElement(p);
			for (int r = 0; r < paragraph.getElementCount(); r++) {
				Element run = paragraph.getElement(r);
				int start = run.getStartOffset();
				// The document's last paragraph ends one past the text, at its implicit final
				// newline, so the end is clipped: for the text ab the last run ends at 3 and
				// becomes 2.
				int end = Math.min(run.getEndOffset(), text.length());
				// AttributedString rejects an empty range, so empty runs are skipped, and so is
				// every run of an empty document.
				if (start < end) {
					addAttributes(string, run.getAttributes(), start, end);
				}
			}
		}
		this.iterator = string.getIterator();
	}

	private static void addAttributes(AttributedString string, AttributeSet a, int start, int end) {
		// Family and size are copied only when the run gives them, because the StyleConstants
		// getters would otherwise return their defaults and stamp those on every run.
		if (a.getAttribute(StyleConstants.FontFamily) != null) {
			string.addAttribute(TextAttribute.FAMILY, StyleConstants.getFontFamily(a), start, end);
		}
		if (a.getAttribute(StyleConstants.FontSize) != null) {
			string.addAttribute(TextAttribute.SIZE, Float.valueOf(StyleConstants.getFontSize(a)), start, end);
		}
		// These four are added only when on; when absent, the font's plain form applies.
		if (StyleConstants.isBold(a)) {
			string.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, start, end);
		}
		if (StyleConstants.isItalic(a)) {
			string.addAttribute(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE, start, end);
		}
		if (StyleConstants.isUnderline(a)) {
			string.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, start, end);
		}
		if (StyleConstants.isStrikeThrough(a)) {
			string.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, start, end);
		}
		Object color = a.getAttribute(StyleConstants.Foreground);
		// A foreground value that is not a Color is ignored.
		if (color instanceof Color) {
			string.addAttribute(TextAttribute.FOREGROUND, color, start, end);
		}
	}

	/**
	 * Every navigation and attribute call goes to the inner iterator, whose indexes run from 0 to
	 * the text's length.
	 */
	public int getRunStart() { return iterator.getRunStart(); }
	public int getRunStart(Attribute attribute) { return iterator.getRunStart(attribute); }
	public int getRunStart(Set<? extends Attribute> attributes) { return iterator.getRunStart(attributes); }
	public int getRunLimit() { return iterator.getRunLimit(); }
	public int getRunLimit(Attribute attribute) { return iterator.getRunLimit(attribute); }
	public int getRunLimit(Set<? extends Attribute> attributes) { return iterator.getRunLimit(attributes); }
	public Map<Attribute, Object> getAttributes() { return iterator.getAttributes(); }
	public Object getAttribute(Attribute attribute) { return iterator.getAttribute(attribute); }
	public Set<Attribute> getAllAttributeKeys() { return iterator.getAllAttributeKeys(); }
	public char first() { return iterator.first(); }
	public char last() { return iterator.last(); }
	public char current() { return iterator.current(); }
	public char next() { return iterator.next(); }
	public char previous() { return iterator.previous(); }
	public char setIndex(int position) { return iterator.setIndex(position); }
	public int getBeginIndex() { return iterator.getBeginIndex(); }
	public int getEndIndex() { return iterator.getEndIndex(); }
	public int getIndex() { return iterator.getIndex(); }
	public Object clone() { return new StyledDocumentIterator(this); }

	private StyledDocumentIterator(StyledDocumentIterator other) {
		this.iterator = (AttributedCharacterIterator) other.iterator.clone();
	}
}
