/*
 * Base of the format-upgrade steps: a caller builds a step on a document, runs migrate, then reads
 * getDocument and wasReplaced to learn the result.
 */
package unnamed;

import org.w3c.dom.Document;

/**
 * One step that brings a parsed document or domain file up to a newer format. A step that
 * changes the document hands the result on through replaceDocument.
 */
public abstract class DocumentMigration {

	private Document document;
	private boolean replaced;

	protected DocumentMigration(Document document) {
		this.document = document;
	}

	public abstract void migrate();

	public final Document getDocument() {
		return document;
	}

	protected final void replaceDocument(Document newDocument) {
		document = newDocument;
		// Once set, the flag stays true for the life of the step.
		replaced = true;
	}

	/** Whether the step changed the document. */
	public final boolean wasReplaced() {
		return replaced;
	}
}
