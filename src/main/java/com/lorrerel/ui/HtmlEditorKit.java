/*
 * A styled editor kit that reads markup by parsing it as XML into a DOM and converting it with
 * DomToDocument. It writes through HtmlWriter. Both use the base font, or SansSerif 12 when there
 * is none. Installing the kit attaches one shared MouseHandler to the pane. The static helpers
 * convert between URL and URI and treat a "file:" URL without a leading slash as a relative path.
 * parseUri splits a string by hand into scheme, authority, path, query and fragment, fully
 * decoding each part so that the URI constructor quotes it exactly once.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.StyledEditorKit;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class HtmlEditorKit extends StyledEditorKit {
  public static final Object LINK_KEY = new String("link");
  public static final Object INVALID_LINK_KEY = new String("invalid-link");
  /**
   * One handler instance is shared by every kit and every pane.
   */
  private static MouseHandler mouseHandler = new MouseHandler();
  public static final Color LINK_COLOR = new Color(0x0, 0x0, 0xFF);
  public static final Color LINK_HOVER_COLOR = new Color(0x80, 0x80, 0xFF);
  /**
   * Set by install and null after deinstall.
   */
  JEditorPane editorPane;
  private Font baseFont;

  @Override
  public final void install(JEditorPane editorPane) {
    this.editorPane = editorPane;
    // Taken from the pane at install time. setBaseFont can replace it, and each later read or
    // write uses the current value.
    baseFont = editorPane.getFont();
    super.install(editorPane);
    editorPane.addMouseListener(mouseHandler);
    editorPane.addMouseMotionListener(mouseHandler);
  }

  @Override
  public final void deinstall(JEditorPane editorPane) {
    editorPane.removeMouseListener(mouseHandler);
    editorPane.removeMouseMotionListener(mouseHandler);
    super.deinstall(editorPane);
    this.editorPane = null;
  }

  public final void setBaseFont(Font baseFont) {
    this.baseFont = baseFont;
  }

  @Override
  public final Document createDefaultDocument() {
    return new HtmlDocument(this);
  }

  @Override
  public final void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
    // DefaultEditorKit wraps the byte stream in a reader and calls read(Reader, ...), so byte
    // input also goes through the XML path below.
    super.read(in, doc, pos);
  }

  /**
   * The pos argument is not used. doc must be a DefaultStyledDocument or the cast throws
   * ClassCastException.
   */
  @Override
  public final void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
    org.w3c.dom.Document xmlDoc = null;
    try {
      DocumentBuilder documentBuilder;
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Keep the parser from fetching external entities and DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      documentBuilder = factory.newDocumentBuilder();
      xmlDoc = documentBuilder.parse(new InputSource(in));
      DomToDocument domToDocument;
      if (null != baseFont)
        domToDocument = new DomToDocument((DefaultStyledDocument) doc, baseFont);
      else
        domToDocument = new DomToDocument((DefaultStyledDocument) doc, "SansSerif", 12);
      // Conversion starts at the DOM document's first child node, normally the root element.
      domToDocument.convert(xmlDoc.getFirstChild());
    } catch (ParserConfigurationException e) {
      // Parser errors become IOException with only their message, so callers deal with one
      // exception type.
      throw new IOException(e.getMessage());
    } catch (SAXException e) {
      throw new IOException(e.getMessage());
    }
  }

  @Override
  public final void write(OutputStream out, Document doc, int pos, int len) throws IOException, BadLocationException {
    super.write(out, doc, pos, len);
  }

  @Override
  public final void write(Writer out, Document doc, int pos, int len) {
    HtmlWriter htmlWriter;
    if (null != baseFont)
      htmlWriter = new HtmlWriter((DefaultStyledDocument) doc, baseFont);
    else
      htmlWriter = new HtmlWriter((DefaultStyledDocument) doc, "SansSerif", 12);
    htmlWriter.writeTo(out);
  }

  /**
   * Decodes repeatedly until the string stops changing. For example "a%2520b" becomes "a%20b" and
   * then "a b". A '+' also becomes a space, and null is returned as is.
   */
  public static String unescapeFully(String s) {
    if (s != null) {
      try {
        String prev = s;
        s = URLDecoder.decode(s, "UTF-8");
        while (!prev.equals(s)) {
          prev = s;
          s = URLDecoder.decode(s, "UTF-8");
        }
      } catch (UnsupportedEncodingException e) {
        // never get here
      }
    }
    return s;
  }

  public static URL toURL(URI uri) throws MalformedURLException {
    if (uri.isAbsolute()) {
      return uri.toURL();
    } else {
      // A relative URI such as "docs/a.html" becomes "file:docs/a.html".
      return new URL("file:" + uri.toString());
    }
  }

  public static boolean isRelativeFileUrl(URL url) {
    String surl = url.toString();
    // "file:docs/a.html" gives true and "file:/tmp/a" gives false.
    return (surl.startsWith("file:") && surl.charAt(5) != '/');
  }

  public static URI toURI(URL url) throws UnsupportedEncodingException, MalformedURLException, URISyntaxException {
    String surl = url.toString();
    if (url.getProtocol().equals("file")) {
      if (surl.charAt(5) != '/') {
        surl = surl.substring(5);
      } else {
        surl = "file://" + surl.substring(5);
      }
    }
    URI result = parseUri(surl);
    return result;
  }

  private static URI buildUri(String scheme, String authority, String path, String query, String fragment) throws URISyntaxException {
    // Each part is decoded fully and the URI constructor quotes illegal characters again. A path
    // "a%2520b" therefore ends up as "a%20b" in the string form.
    URI result = new URI(scheme, authority, unescapeFully(path), unescapeFully(query), unescapeFully(fragment));
    return result;
  }

  public static URI parseUri(String surl) throws UnsupportedEncodingException, MalformedURLException, URISyntaxException {
    int firstSlash, firstQuestion, firstPound, schemeIndex;
    String scheme = null, authority = null, path = null, query = null, fragment = null;
    // "#top" gives a URI with only the fragment "top". A lone "#" is rejected.
    if (surl.charAt(0) == '#') {
      if (surl.length() == 1) {
        throw new MalformedURLException("Bad URL.");
      }
      return buildUri(null, null, null, null, surl.substring(1));
    }
    schemeIndex = surl.indexOf(':');
    if (schemeIndex != -1) {
      if ((schemeIndex == 0) || (surl.length() == schemeIndex + 1)) {
        throw new MalformedURLException("No scheme-only URL allowed.");
      }
      // A one-letter scheme is taken as a drive letter. "C:\dir\a.html" gets the scheme "file" and
      // the path "/C:/dir/a.html".
      if (schemeIndex > 1) {
        scheme = surl.substring(0, schemeIndex);
        surl = surl.substring(schemeIndex + 1);
      } else {
        scheme = "file";
        surl = "/" + surl.replace('\\', '/');
      }
    }
    // With no colon the string is a relative path. "img\a.png#x" becomes the path "img/a.png" with
    // the fragment "x".
    if (scheme == null) {
      surl = surl.replace('\\', '/');
      int pound = surl.lastIndexOf('#');
      String sfragment = null;
      String spath;
      if (pound != -1) {
        sfragment = surl.substring(pound + 1);
        spath = surl.substring(0, pound);
      } else {
        spath = surl;
      }
      return buildUri(null, null, spath, null, sfragment);
    }
    // Once "//" is stripped, a "file" string goes to the file branch and any other scheme goes to
    // the authority parsing further down.
    if (surl.startsWith("//")) {
      surl = surl.substring(2);
      if (surl.length() == 0) {
        throw new MalformedURLException("No authority after '//'.");
      }
    } else if (!scheme.equals("file")) {
      // Handles a string without "//", such as "mailto:me?subject=hi". Whichever of '/', '?' and
      // '#' comes first marks the suffix. If decoding leaves that suffix unchanged, the URI is
      // built from parts so the constructor quotes it. Otherwise "scheme:rest" is parsed as it
      // stands.
      firstSlash = surl.indexOf('/',schemeIndex);
      if (firstSlash == -1) {
        firstSlash = Integer.MAX_VALUE;
      }
      firstQuestion = surl.indexOf('?');
      if (firstQuestion == -1) {
        firstQuestion = Integer.MAX_VALUE;
      }
      firstPound = surl.indexOf('#');
      if (firstPound == -1) {
        firstPound = Integer.MAX_VALUE;
      }
      firstSlash = (firstQuestion < firstSlash) ? firstQuestion : firstSlash;
      firstSlash = (firstPound < firstSlash) ? firstPound : firstSlash;
      if (firstSlash < Integer.MAX_VALUE) {
        String sfile = surl.substring(firstSlash);
        if (sfile.equals(URLDecoder.decode(sfile,"UTF-8"))) {
          int pound = surl.indexOf('#');
          if (pound == -1) {
            return new URI(scheme, surl, null);
          }
          return new URI(scheme, surl.substring(0, pound), surl.substring(pound + 1));
        }
      }
      return new URI(scheme + ":" + surl);
    }
    // "file:/a/b.html#s" gives the path "/a/b.html", the fragment "s" and an empty authority.
    if (scheme.equals("file")) {
      int pound = surl.lastIndexOf('#');
      String sfragment = null;
      String spath;
      if (pound != -1) {
        sfragment = surl.substring(pound + 1);
        spath = surl.substring(0, pound);
      } else {
        spath = surl;
      }
      return buildUri(scheme, "", spath, null, sfragment);
    }
    firstSlash = surl.indexOf('/');
    if (firstSlash == -1) {
      firstSlash = Integer.MAX_VALUE;
    }
    firstQuestion = surl.indexOf('?');
    if (firstQuestion == -1) {
      firstQuestion = Integer.MAX_VALUE;
    }
    firstPound = surl.indexOf('#');
    if (firstPound == -1) {
      firstPound = Integer.MAX_VALUE;
    }
    if ((firstSlash == Integer.MAX_VALUE)
        && (firstQuestion == Integer.MAX_VALUE)
        && (firstPound == Integer.MAX_VALUE)) {
      authority = surl.replace('\\', '/');
      surl = null;
    }
    if ((surl != null) && ((firstSlash < firstQuestion) && (firstSlash < firstPound))) {
      authority = surl.substring(0, firstSlash);
      if (surl.length() > firstSlash + 1) {
        surl = surl.substring(firstSlash + 1);
        firstSlash = Integer.MAX_VALUE;
        firstQuestion = surl.indexOf('?');
        if (firstQuestion == -1) {
          firstQuestion = Integer.MAX_VALUE;
        }
        firstPound = surl.indexOf('#');
        if (firstPound == -1) {
          firstPound = Integer.MAX_VALUE;
        }
        if ((firstQuestion == Integer.MAX_VALUE)  && (firstPound == Integer.MAX_VALUE)) {
          path = "/" + surl.substring(0);
          surl = null;
        }
      } else {
        surl = null;
      }
    }
    if ((surl != null) && ((firstQuestion < firstSlash) && (firstQuestion < firstPound))) {
      if (authority == null) {
        authority = surl.substring(0, firstQuestion);
      } else {
        path = "/" + surl.substring(0, firstQuestion);
      }
      if (surl.length() > firstQuestion + 1) {
        surl = surl.substring(firstQuestion + 1);
        firstSlash = Integer.MAX_VALUE;
        firstQuestion = Integer.MAX_VALUE;
        firstPound = surl.indexOf('#');
        if (firstPound == -1) {
          firstPound = Integer.MAX_VALUE;
        }
        if (firstPound == Integer.MAX_VALUE) {
          query = surl.substring(0);
          surl = null;
        }
      } else {
        surl = null;
      }
    }
    // With no authority or path yet, the text before '#' is the authority. A fragment is set only
    // if something follows '#'.
    if ((surl != null) && ((firstPound < firstSlash) && (firstPound < firstQuestion))) {
      if ((authority == null) && (path == null)) {
        authority = surl.substring(0, firstPound);
      } else {
        if (path == null) {
          path = "/" + surl.substring(0, firstPound);
        } else {
          query = surl.substring(0,firstPound);
        }
      }
      if (surl.length() > firstPound+1) {
        fragment = surl.substring(firstPound+1);
      }
    }
    return buildUri(scheme, authority, path, query, fragment);
  }
}
