/*
 * Finds the link under the mouse from the styled document's character attributes. It uses that
 * link to set the cursor when the mouse moves and to open it through AppContext on a click.
 */
package com.lorrerel.ui;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.MouseInputAdapter;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

/**
 * The mouse handler that HtmlEditorKit installs on its editor panes: the cursor turns into a hand
 * over a link, and a click on a link opens it when the pane is not editable or the shortcut key
 * is held.
 */
final class MouseHandler extends MouseInputAdapter {

  private static URL linkAt(MouseEvent e) {
    // The event source must be a JEditorPane, since the handler is installed on editor panes.
    JEditorPane pane = (JEditorPane) e.getSource();
    Document doc = pane.getDocument();
    if (!(doc instanceof StyledDocument)) {
      return null;
    }
    int pos = pane.viewToModel2D(e.getPoint());
    // A point past the last character maps to the document length, which has no character of its
    // own, so it counts as no link.
    if (pos < 0 || pos >= doc.getLength()) {
      return null;
    }
    Object link = ((StyledDocument) doc).getCharacterElement(pos).getAttributes().getAttribute(HtmlEditorKit.LINK_KEY);
    // Any stored value other than a URL, such as the invalid-link marker, counts as no link.
    return link instanceof URL ? (URL) link : null;
  }

  @Override
  public final void mouseMoved(MouseEvent e) {
    JEditorPane pane = (JEditorPane) e.getSource();
    pane.setCursor(Cursor.getPredefinedCursor(linkAt(e) != null ? Cursor.HAND_CURSOR : Cursor.TEXT_CURSOR));
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    JEditorPane pane = (JEditorPane) e.getSource();
    URL url = linkAt(e);
    // Meta covers the Command key on macOS; on a pane that is not editable, any click opens the
    // link.
    if (url != null && (!pane.isEditable() || e.isControlDown() || e.isMetaDown())) {
      AppContext.getInstance().openUrl(url.toString());
    }
  }
}
