/*
 * Migrates an XML document from format version 2 to 3 by rewriting the root's version attributes;
 * no other content changes.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class DocumentUpgrade2To3 extends DocumentMigration {

  public DocumentUpgrade2To3(Document inputDocument) {
    super(inputDocument);
  }

  @Override
  public final void migrate() {
    Document document = getDocument();
    Element rootElement = document.getDocumentElement();
    Integer majorVersion = (Integer) XmlUtils.readAttributeObject(rootElement, "majorVersion", Integer.MAX_VALUE);
    // Any major version other than 2 leaves the document untouched and not replaced.
    if (majorVersion == 2) {
      rootElement.setAttribute("majorVersion", new Integer(3).toString());
      rootElement.setAttribute("minorVersion", new Integer(0).toString());
      replaceDocument(document);
    }
  }
}
