/*
 * A DefaultStyledDocument with one extra final field, holding the HtmlEditorKit given at
 * construction.
 */
package com.lorrerel.ui;

import javax.swing.text.DefaultStyledDocument;

/**
 * The document that an HtmlEditorKit creates: a styled document that knows its kit.
 */
final class HtmlDocument extends DefaultStyledDocument {
  final HtmlEditorKit editorKit;

  HtmlDocument(HtmlEditorKit kit) {
    editorKit = kit;
  }
}
