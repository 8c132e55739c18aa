/*
 * Keeps one element's note text in a Swing PlainDocument. The constructor and reset replace the
 * whole buffer, getText reads all of it, and flush writes the current text to the FLDocument as
 * that element's note. Buffer errors surface as ScriptingException.
 */
package com.lannetia.app.scripting;

import com.lannetia.app.FLDocument;
import com.lorrerel.graph.ElementId;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Holds the annotation of one element while a script edits it; flush writes it back to the
 * document.
 */
public class TextEditor {
	private final FLDocument document;
	private final ElementId eid;
	private final PlainDocument buffer = new PlainDocument();

	public TextEditor(FLDocument document, ElementId eid, String text) {
		this.document = document;
		this.eid = eid;
		reset(text);
	}

	public String getText() {
		try {
			return getPlainText();
		} catch (BadLocationException e) {
			throw new ScriptingException(e.getMessage());
		}
	}

	public String getPlainText() throws BadLocationException {
		return buffer.getText(0, buffer.getLength());
	}

	public void reset(String text) {
		try {
			buffer.remove(0, buffer.getLength());
			// Null text is stored as empty text.
			buffer.insertString(0, (text != null) ? text : "", null);
		} catch (BadLocationException e) {
			throw new ScriptingException(e.getMessage());
		}
	}

	public void flush() {
		document.setNoteText(getText(), eid);
	}
}
