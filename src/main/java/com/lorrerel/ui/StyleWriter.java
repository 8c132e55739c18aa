/*
 * Walks a styled document's element tree in order and, for each leaf run, compares the run's
 * attributes with the state fields of what is open. It calls the subclass hooks to close what
 * ended and open what began, then passes the run's text on line by line. Bold, italic, underline
 * and strikethrough close through closeTo with "b", "i", "u" and "strike". resetState returns the
 * fields to the base font, and must run before the same writer walks another document.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;

/**
 * Walks the character runs of a styled document and tells a subclass, through its hooks, where
 * a style, color, link or font starts and ends and what text and line breaks lie between. The
 * state fields hold what is open now; the defaults are the base font's.
 */
abstract class StyleWriter {
  final DefaultStyledDocument styledDocument;
  final String defaultFamily;
  final int defaultSize;
  /** Style of the base font. */
  final int fontStyle;
  /**
   * The default color is always black, whatever the base font, so a black run never opens a color.
   */
  final Color defaultColor = Color.BLACK;

  /**
   * These fields describe what is open in the output at this point, and each run is compared
   * against them.
   */
  String currentFamily;
  int currentSize;
  Color currentColor;
  URL currentLink;
  boolean bold;
  boolean italic;
  boolean underline;
  boolean strikethrough;

  StyleWriter(DefaultStyledDocument doc, String family, int size) {
    this(doc, family, size, Font.PLAIN);
  }

  StyleWriter(DefaultStyledDocument doc, Font font) {
    this(doc, font.getFamily(), font.getSize(), font.getStyle());
  }

  private StyleWriter(DefaultStyledDocument doc, String family, int size, int style) {
    styledDocument = doc;
    defaultFamily = family;
    defaultSize = size;
    fontStyle = style;
    // Starting from the base state means the first run opens only what differs from the base font.
    resetState();
  }

  final void resetState() {
    currentFamily = defaultFamily;
    currentSize = defaultSize;
    currentColor = defaultColor;
    currentLink = null;
    // Bold and italic start from the base font's style bits, so runs that match the base font open
    // nothing.
    bold = (fontStyle & Font.BOLD) != 0;
    italic = (fontStyle & Font.ITALIC) != 0;
    underline = false;
    strikethrough = false;
  }

  /**
   * Renders the element's runs in order. Each newline of the text, except the one that ends the
   * document, is a line break.
   */
  final void renderElement(Element element) throws IOException {
    // Branch elements recurse child by child, so runs arrive in document order.
    if (!element.isLeaf()) {
      for (int i = 0; i < element.getElementCount(); i++) {
        renderElement(element.getElement(i));
      }
      return;
    }
    int start = element.getStartOffset();
    // The last leaf ends one past getLength because of the document's implicit final newline.
    // Clipping drops that newline: for the text "ab", the end 3 becomes 2.
    int end = Math.min(element.getEndOffset(), styledDocument.getLength());
    // A run that is empty after clipping calls no hooks, not even the style hooks.
    if (end <= start) {
      return;
    }
    String text;
    try {
      text = styledDocument.getText(start, end - start);
    } catch (BadLocationException e) {
      // Only the message is kept when the location error is rethrown as an IOException.
      throw new IOException(e.getMessage());
    }
    // Style changes go out before the text, so the text falls inside them.
    applyStyle(element.getAttributes());
    // The limit -1 keeps trailing empty strings. "a\n" gives ["a", ""], which yields one line
    // break and an empty appendText call; without the limit the break would be lost.
    String[] lines = text.split("\n", -1);
    for (int i = 0; i < lines.length; i++) {
      if (i > 0) {
        lineBreak();
      }
      appendText(lines[i]);
    }
  }

  /**
   * Closes what the run no longer has, then opens what it has newly. A link's own color and
   * underline are its look, not styles of their own.
   */
  private void applyStyle(AttributeSet a) throws IOException {
    Object link = a.getAttribute(HtmlEditorKit.LINK_KEY);
    URL url = link instanceof URL ? (URL) link : null;
    // Links are compared with equals. A different link first closes the open one, then opens the
    // new one.
    if (url == null ? currentLink != null : !url.equals(currentLink)) {
      if (currentLink != null)
        resetLink();
      if (url != null)
        setLink(url);
    }
    Object family = a.getAttribute(StyleConstants.FontFamily);
    Object size = a.getAttribute(StyleConstants.FontSize);
    String newFamily = family != null ? family.toString() : defaultFamily;
    // A missing family or a size that is not an Integer falls back to the base font.
    int newSize = size instanceof Integer ? ((Integer) size).intValue() : defaultSize;
    if (!newFamily.equals(currentFamily) || newSize != currentSize) {
      // Only a non-default font is closed, and only a non-default font is opened. With default
      // size 12, runs of 14 then 12 give setFont(14, ...) and then only resetFont().
      if (!currentFamily.equals(defaultFamily) || currentSize != defaultSize)
        resetFont();
      if (!newFamily.equals(defaultFamily) || newSize != defaultSize)
        setFont(newSize, newFamily);
    }
    if (StyleConstants.isBold(a) != bold) {
      if (bold) {
        // This method only clears the flags; setting a flag to true is left to the hook, such as
        // bold(). Otherwise every later run would open the style again.
        bold = false;
        closeTo("b");
      } else {
        bold();
      }
    }
    if (StyleConstants.isItalic(a) != italic) {
      if (italic) {
        italic = false;
        closeTo("i");
      } else {
        italic();
      }
    }
    // A run inside a link counts as not underlined, so a link's own underline opens no "u".
    if ((url == null && StyleConstants.isUnderline(a)) != underline) {
      if (underline) {
        underline = false;
        closeTo("u");
      } else {
        underline();
      }
    }
    if (StyleConstants.isStrikeThrough(a) != strikethrough) {
      if (strikethrough) {
        strikethrough = false;
        closeTo("strike");
      } else {
        strikethrough();
      }
    }
    Object foreground = a.getAttribute(StyleConstants.Foreground);
    // Inside a link the color is taken as the default, so no color is opened there.
    Color color = url == null && foreground instanceof Color ? (Color) foreground : defaultColor;
    if (!color.equals(currentColor)) {
      if (!currentColor.equals(defaultColor))
        resetColor();
      if (!color.equals(defaultColor))
        setColor(color);
    }
  }

  /**
   * Called only between two pieces of one run, never before its first piece.
   */
  abstract void lineBreak();

  abstract void appendText(String text);

  /** Closes open elements up to the one that the match opened. */
  abstract void closeTo(Object match) throws IOException;

  abstract void bold() throws IOException;

  abstract void italic() throws IOException;

  abstract void underline();

  abstract void strikethrough();

  abstract void setColor(Color color) throws IOException;

  abstract void resetColor() throws IOException;

  abstract void setLink(URL url) throws IOException;

  abstract void resetLink() throws IOException;

  abstract void setFont(int size, String family) throws IOException;

  abstract void resetFont() throws IOException;
}
