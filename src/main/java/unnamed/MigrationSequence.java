package unnamed;

import org.w3c.dom.Document;

/**
 * Brings a parsed document or domain file to the current format before its version is checked.
 * The readers accept major versions 2 to 4 as they stand, so the sequence holds no step yet and
 * the document passes unchanged.
 */
public final class MigrationSequence {

	private final Document document;

	public MigrationSequence(Document document) {
		this.document = document;
	}

	public void migrate() {
	}

	public Document getDocument() {
		return document;
	}
}
