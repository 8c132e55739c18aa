/*
 * Reads a short HTML fragment with HtmlEditorKit into a DefaultStyledDocument. It checks the text,
 * bold and italic, a link stored under LINK_KEY, and a font size. It then reads the same runs
 * through StyledDocumentIterator and writes the document back, expecting the original markup
 * unchanged. The second test checks that a link to a short host keeps its path.
 */
package com.lorrerel.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.font.TextAttribute;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.text.AttributedCharacterIterator;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

import com.lorrerel.app.StyledDocumentIterator;

class HtmlEditorKitTest {
    @Test
    void noteMarkupSurvivesReadingAndWriting() throws Exception {
        String html = "<html><body>a<b>b<i>c</i></b><br/><a href=\"http://example.org/x\">d</a>"
                + "<font color=\"#ff0000\">e</font><span style=\"font-size:14pt\">f</span></body></html>";
        HtmlEditorKit kit = new HtmlEditorKit();
        DefaultStyledDocument doc = (DefaultStyledDocument) kit.createDefaultDocument();
        kit.read(new StringReader(html), doc, 0);

        // The br becomes a newline, so the offsets are a=0, b=1, c=2, newline=3, d=4, e=5, f=6,
        // and the lookups below use these.
        assertEquals("abc\ndef", doc.getText(0, doc.getLength()));
        AttributeSet c = doc.getCharacterElement(2).getAttributes();
        assertTrue(StyleConstants.isBold(c) && StyleConstants.isItalic(c));
        // The link target is kept as a URL under LINK_KEY in the attributes of d's run.
        assertEquals(new URL("http://example.org/x"), doc.getCharacterElement(4).getAttributes().getAttribute(HtmlEditorKit.LINK_KEY));
        // The 14pt in the span's style becomes font size 14 on f's run.
        assertEquals(14, StyleConstants.getFontSize(doc.getCharacterElement(6).getAttributes()));

        // labels draw the same runs through the iterator
        AttributedCharacterIterator it = new StyledDocumentIterator(doc);
        it.setIndex(2);
        // c's bold and italic come through as TextAttribute weight and posture, the form used to
        // draw labels.
        assertEquals(TextAttribute.WEIGHT_BOLD, it.getAttribute(TextAttribute.WEIGHT));
        assertEquals(TextAttribute.POSTURE_OBLIQUE, it.getAttribute(TextAttribute.POSTURE));

        StringWriter out = new StringWriter();
        kit.write(out, doc, 0, doc.getLength());
        // Writing must give back the input string exactly, including the self-closing br and the
        // order of attributes.
        assertEquals(html, out.toString());
    }

    @Test
    void aLinkToAShortHostKeepsItsPath() throws Exception {
        HtmlEditorKit kit = new HtmlEditorKit();
        DefaultStyledDocument doc = (DefaultStyledDocument) kit.createDefaultDocument();
        // The host has only four characters; the URL must come back whole, path included.
        kit.read(new StringReader("<html><body><a href=\"https://t.co/x\">d</a></body></html>"), doc, 0);

        assertEquals(new URL("https://t.co/x"), doc.getCharacterElement(0).getAttributes().getAttribute(HtmlEditorKit.LINK_KEY));
    }
}
