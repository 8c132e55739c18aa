/*
 * Runs the upgrade steps in order over one document. A step's output is adopted only when that
 * step replaced its document, so a document already in the current format stays the same object.
 */
package unnamed;

import org.w3c.dom.Document;

/**
 * Brings a parsed document or domain file to the current format before its version is checked:
 * each upgrade step in turn takes the document the one before handed on. The step from 3 to 4
 * joins once the application class it reads the work hours from compiles.
 */
public final class MigrationSequence extends DocumentMigration {

	public MigrationSequence(Document document) {
		super(document);
	}

	@Override
	public void migrate() {
		// The step starts from this sequence's current document; run passes its result back.
		run(new DocumentUpgrade2To3(getDocument()));
	}

	private void run(DocumentMigration step) {
		step.migrate();
		// Without this, callers of getDocument would keep the old document after a step built a
		// new one.
		if (step.wasReplaced()) {
			replaceDocument(step.getDocument());
		}
	}

	/** Whether a step changed the document, that is, it was in an older format. */
	public boolean wasUpgraded() {
		// Meaningful only after migrate has run.
		return wasReplaced();
	}
}
