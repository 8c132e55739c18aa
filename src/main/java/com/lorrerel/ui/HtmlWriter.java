/*
 * Renders a DefaultStyledDocument as a single-line markup string by building a DOM tree of html
 * and body. The overridden style callbacks each open an element under currentElement and descend
 * into it. closeTo climbs back to the element that matches the style being closed, then reopens
 * shallow copies of the elements it passed, so the other styles continue. Empty elements are
 * pruned while climbing, and br elements are kept at the end. The tree is serialized with no
 * indentation, no line separators and no XML declaration.
 */
package com.lorrerel.ui;

import com.lorrerel.MiscUtils;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Stack;

import javax.swing.text.DefaultStyledDocument;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;

public final class HtmlWriter extends StyleWriter {
  private Document xmlDocument;
  private Element currentElement;
  private Element bodyElement;
  /**
   * Holds shallow clones only during a closeTo call, which empties it before returning.
   */
  private Stack elementStack = new Stack();

  public HtmlWriter(DefaultStyledDocument doc, String family, int size) {
    super(doc, family, size);
  }

  public HtmlWriter(DefaultStyledDocument doc, Font font) {
    super(doc, font);
  }

  public final void writeTo(Writer out) {
    Element root;
    try {
      xmlDocument = XmlUtils.createDocument("html");
      root = xmlDocument.getDocumentElement();
      bodyElement = xmlDocument.createElement("body");
      root.appendChild(bodyElement);
      currentElement = bodyElement;
      resetState();
      renderElement(styledDocument.getRootElements()[0]);
      // Climbs from the last open element back to body and removes any element left empty, except
      // br.
      while (currentElement != bodyElement) {
        Element prevElement = currentElement;
        currentElement = (Element) currentElement.getParentNode();
        if (!prevElement.getTagName().equals("br") && !prevElement.hasChildNodes()) {
          currentElement.removeChild(prevElement);
        }
      }
      resetState();

      OutputFormat format = new OutputFormat();
      format.setIndenting(false);
      format.setLineWidth(0);
      format.setLineSeparator("");
      format.setOmitXMLDeclaration(true);
      StringWriter writer = new StringWriter();
      XMLSerializer serializer = new XMLSerializer(writer, format);
      serializer.serialize(root);
      // If creating the document or writing fails, the method returns silently and the output may
      // be empty.
      out.write(writer.toString());
    } catch (ParserConfigurationException e) {
      return;
    } catch (IOException e) {
      return;
    }
  }

  @Override
  final void lineBreak() {
    currentElement.appendChild(xmlDocument.createElement("br"));
  }

  @Override
  final void appendText(String text) {
    // Newlines are dropped, so line breaks come only from lineBreak as br elements. If nothing is
    // left, no text node is added.
    text = text.replaceAll("\n", "");
    if (text.length() > 0) {
      currentElement.appendChild(xmlDocument.createTextNode(text));
    }
  }

  /**
   * Checks the current element and its ancestors up to body, but not body itself.
   */
  private boolean hasAncestorTag(Object tag) {
    Element element = currentElement;
    while (element != bodyElement) {
      String tagName = element.getTagName();
      if (tagName.equals(tag)) {
        return true;
      }
      element = (Element) element.getParentNode();
    }
    return false;
  }

  @Override
  final void closeTo(Object match) throws IOException {
    // A null match means nothing is open, for example resetLink when no link is set.
    if (match == null)
      return;
    while (currentElement != bodyElement) {
      Element prevElement = currentElement;
      String prevTagName = prevElement.getTagName();
      currentElement = (Element) currentElement.getParentNode();
      if (!prevElement.hasChildNodes()) {
        currentElement.removeChild(prevElement);
      }
      // Closes both bold and italic. When the first b or i is reached, match switches to the other
      // tag if that tag is still an ancestor, and the element is not cloned. In b, i, u order, u
      // is cloned, passing i switches to "b", and b then matches through the String branch.
      if (match.equals("BOLD_AND_ITALIC")) {
        if (prevTagName.equals("b")) {
          if (hasAncestorTag("i")) {
            match = "i";
            continue;
          } else {
            break;
          }
        } else if (prevTagName.equals("i")) {
          if (hasAncestorTag("b")) {
            match = "b";
            continue;
          } else {
            break;
          }
        }
      } else if (match instanceof String && prevTagName.equals(match)) {
        break;
      } else if (match instanceof Color && prevTagName.equals("font")) {
        // Colors are compared by their hex string, so any color with the same RGB matches and
        // alpha is ignored.
        if (MiscUtils.safeEquals(prevElement.getAttribute("color"), toHexColor((Color) match)))
          break;
      } else if (match instanceof URL && prevTagName.equals("a")) {
        if (MiscUtils.safeEquals(prevElement.getAttribute("href"), urlToString((URL) match)))
          break;
      } else if (match instanceof FontSpec && prevTagName.equals("span")) {
        if (MiscUtils.safeEquals(prevElement.getAttribute("style"), buildSpanStyle((FontSpec) match)))
          break;
      }
      // cloneNode(false) copies the tag and attributes without the children.
      elementStack.push((Element) prevElement.cloneNode(false));
    }
    while (elementStack.size() > 0) {
      Element element = (Element) elementStack.pop();
      currentElement.appendChild(element);
      currentElement = element;
    }
  }

  /**
   * True when the requested combination equals the inherited defaultFamily, defaultSize and
   * fontStyle. In that case the open styles are closed rather than a new element being nested.
   * With SansSerif 12 plain as defaults, bold() without italic gives BOLD, which differs from
   * PLAIN, so a b element is opened.
   */
  private boolean matchesStyle(String family, int size, boolean bold, boolean italic) {
    int newStyle = 0;
    if (bold)
      newStyle |= Font.BOLD;
    if (italic)
      newStyle |= Font.ITALIC;
    return family.equals(defaultFamily) && size == defaultSize && newStyle == fontStyle;
  }

  @Override
  final void bold() throws IOException {
    if (matchesStyle(currentFamily, currentSize, true, italic)) {
      bold = false;
      italic = false;
      closeTo("BOLD_AND_ITALIC");
    } else {
      Element element = xmlDocument.createElement("b");
      currentElement.appendChild(element);
      currentElement = element;
      bold = true;
    }
  }

  @Override
  final void italic() throws IOException {
    if (matchesStyle(currentFamily, currentSize, bold, true)) {
      bold = false;
      italic = false;
      closeTo("BOLD_AND_ITALIC");
    } else {
      Element element = xmlDocument.createElement("i");
      currentElement.appendChild(element);
      currentElement = element;
      italic = true;
    }
  }

  @Override
  final void underline() {
    Element element = xmlDocument.createElement("u");
    currentElement.appendChild(element);
    currentElement = element;
    underline = true;
  }

  @Override
  final void strikethrough() {
    Element element = xmlDocument.createElement("strike");
    currentElement.appendChild(element);
    currentElement = element;
    strikethrough = true;
  }

  private static String toHexColor(Color color) {
    // Two lowercase hex digits per channel: Color(0,128,255) gives "#0080ff".
    StringBuffer sb = new StringBuffer("#");
    String val;
    val = Integer.toHexString(color.getRed());
    if (val.length() < 2)
      sb.append("0");
    sb.append(val);
    val = Integer.toHexString(color.getGreen());
    if (val.length() < 2)
      sb.append("0");
    sb.append(val);
    val = Integer.toHexString(color.getBlue());
    if (val.length() < 2)
      sb.append("0");
    sb.append(val);
    return sb.toString();
  }

  @Override
  final void setColor(Color color) throws IOException {
    // Returning to the default color closes the old color's font element instead of nesting
    // another.
    if (color.equals(defaultColor)) {
      Color oldColor = currentColor;
      currentColor = defaultColor;
      closeTo(oldColor);
    } else {
      Element element = xmlDocument.createElement("font");
      element.setAttribute("color", toHexColor(color));
      currentElement.appendChild(element);
      currentElement = element;
      currentColor = color;
    }
  }

  @Override
  final void resetColor() throws IOException {
    Color oldColor = currentColor;
    currentColor = defaultColor;
    closeTo(oldColor);
  }

  private static String urlToString(URL url) throws IOException {
    String result;
    try {
      result = HtmlEditorKit.toURI(url).toString();
    } catch (Exception e) {
      throw new IOException(e.getMessage());
    }
    return result;
  }

  @Override
  final void setLink(URL url) throws IOException {
    if (url == null) {
      URL tempURL = currentLink;
      currentLink = null;
      closeTo(tempURL);
    } else {
      Element element = xmlDocument.createElement("a");
      // The href comes from HtmlEditorKit.toURI, and a conversion failure becomes an IOException.
      // closeTo later matches the href against the same conversion of currentLink.
      element.setAttribute("href", urlToString(url));
      currentElement.appendChild(element);
      currentElement = element;
      currentLink = url;
    }
  }

  @Override
  final void resetLink() throws IOException {
    URL tempURL = currentLink;
    currentLink = null;
    closeTo(tempURL);
  }

  private String buildSpanStyle(FontSpec fs) {
    StringBuffer sb = new StringBuffer();
    // Only the differences from the defaults are written. Size 14 with family "Times New Roman",
    // against defaults of 12 and SansSerif, gives "font-size:14pt;font-family:'Times New Roman'".
    // When both match the defaults the result is an empty string.
    if (fs.size != defaultSize) {
      sb.append("font-size:").append(fs.size).append("pt");
    }
    if (!fs.family.equals(defaultFamily)) {
      if (sb.length() > 0)
        sb.append(";");
      String fontName = fs.family;
      if (fontName.indexOf(' ') >= 0)
        fontName = "'" + fontName + "'";
      sb.append("font-family:").append(fontName);
    }
    return sb.toString();
  }

  @Override
  final void setFont(int size, String family) throws IOException {
    if (matchesStyle(family, size, bold, italic)) {
      // Records the size and family that are open now, before the reset, so closeTo can find their
      // span by its style string.
      FontSpec fs = new FontSpec(this, currentSize, currentFamily);
      currentSize = defaultSize;
      currentFamily = defaultFamily;
      closeTo(fs);
    } else {
      Element element = xmlDocument.createElement("span");
      String fontStyle = buildSpanStyle(new FontSpec(this, size, family));
      // An empty style adds no span, but the current size and family are still updated.
      if (fontStyle.length() > 0) {
        element.setAttribute("style", fontStyle);
        currentElement.appendChild(element);
        currentElement = element;
      }
      currentSize = size;
      currentFamily = family;
    }
  }

  @Override
  final void resetFont() throws IOException {
    FontSpec fs = new FontSpec(this, currentSize, currentFamily);
    currentSize = defaultSize;
    currentFamily = defaultFamily;
    closeTo(fs);
  }
}
