/*
 * Walks a DOM tree depth first and appends its text to the end of a styled document. Each text run
 * gets the attributes built up along its path from the root. Every element starts from a copy of
 * its parent's attributes, so a style set inside one element never reaches its siblings. Elements
 * it does not know add no style, but their children are still read.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the HTML that HtmlWriter writes (b, i, u, strike, br, font color, a href and span
 * font-size/font-family styles) into a styled document. All text gets the base font; the
 * elements add their styles on top.
 */
public final class DomToDocument {
  private final DefaultStyledDocument document;
  private final SimpleAttributeSet baseAttributes = new SimpleAttributeSet();

  public DomToDocument(DefaultStyledDocument doc, String family, int size) {
    this(doc, new Font(family, Font.PLAIN, size));
  }

  public DomToDocument(DefaultStyledDocument doc, Font font) {
    document = doc;
    // Only family, size, bold and italic are taken from the font; colour and underline start
    // unset.
    StyleConstants.setFontFamily(baseAttributes, font.getFamily());
    StyleConstants.setFontSize(baseAttributes, font.getSize());
    StyleConstants.setBold(baseAttributes, font.isBold());
    StyleConstants.setItalic(baseAttributes, font.isItalic());
  }

  /**
   * Appends the text of the node and its descendants to the document.
   */
  public final void convert(Node node) throws BadLocationException {
    convert(node, baseAttributes);
  }

  private void convert(Node node, SimpleAttributeSet attributes) throws BadLocationException {
    // Text and CDATA nodes both become text, and comments and other non-element nodes are skipped.
    if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
      // As in HtmlWriter, line breaks are br elements, so raw newlines are dropped.
      String text = node.getNodeValue().replaceAll("\n", "");
      if (text.length() > 0) {
        // Text is always appended at the current end, so it lands in document order.
        document.insertString(document.getLength(), text, attributes);
      }
      return;
    }
    if (node.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    Element element = (Element) node;
    // Lower-cased so that <B> and <b> are treated alike.
    String tag = element.getTagName().toLowerCase();
    if (tag.equals("br")) {
      // A br takes the surrounding attributes, and any children it has are not read.
      document.insertString(document.getLength(), "\n", attributes);
      return;
    }
    // A copy of the parent's set, so changes made below stay within this element's subtree.
    SimpleAttributeSet inner = new SimpleAttributeSet(attributes);
    if (tag.equals("b") || tag.equals("strong")) {
      StyleConstants.setBold(inner, true);
    } else if (tag.equals("i") || tag.equals("em")) {
      StyleConstants.setItalic(inner, true);
    } else if (tag.equals("u")) {
      StyleConstants.setUnderline(inner, true);
    } else if (tag.equals("strike") || tag.equals("s")) {
      StyleConstants.setStrikeThrough(inner, true);
    } else if (tag.equals("font") && element.hasAttribute("color")) {
      try {
        // Color.decode reads numbers such as "#336699" or "0x336699". A name such as "red" throws,
        // and the inherited colour stays.
        StyleConstants.setForeground(inner, Color.decode(element.getAttribute("color")));
      } catch (NumberFormatException e) {
        // an unknown color keeps the surrounding one
      }
    } else if (tag.equals("a") && element.hasAttribute("href")) {
      Object link;
      try {
        // Any failure to parse or convert the href stores INVALID_LINK_KEY instead; only a link
        // that converts gets the link colour and underline below.
        link = HtmlEditorKit.toURL(HtmlEditorKit.parseUri(element.getAttribute("href")));
      } catch (Exception e) {
        link = HtmlEditorKit.INVALID_LINK_KEY;
      }
      inner.addAttribute(HtmlEditorKit.LINK_KEY, link);
      if (link != HtmlEditorKit.INVALID_LINK_KEY) {
        StyleConstants.setForeground(inner, HtmlEditorKit.LINK_COLOR);
        StyleConstants.setUnderline(inner, true);
      }
    } else if (tag.equals("span")) {
      // Example: the style "font-size: 14pt; font-family: 'Serif'" sets size 14 and family Serif.
      // A missing style attribute reads as an empty string, whose only piece has no colon and is
      // skipped.
      for (String declaration : element.getAttribute("style").split(";")) {
        int colon = declaration.indexOf(':');
        if (colon < 0)
          continue;
        String name = declaration.substring(0, colon).trim();
        String value = declaration.substring(colon + 1).trim();
        if (name.equals("font-size")) {
          try {
            // Only "pt" is stripped, so "14" and "14pt" work, while "14px" or "10.5pt" fail to
            // parse and keep the surrounding size.
            StyleConstants.setFontSize(inner, Integer.parseInt(value.replace("pt", "").trim()));
          } catch (NumberFormatException e) {
            // an unreadable size keeps the surrounding one
          }
        } else if (name.equals("font-family")) {
          // Quotes are removed, but a list such as "Arial, sans-serif" is kept as a single family
          // name.
          StyleConstants.setFontFamily(inner, value.replace("'", "").replace("\"", ""));
        }
      }
    }
    NodeList children = element.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      convert(children.item(i), inner);
    }
  }
}
