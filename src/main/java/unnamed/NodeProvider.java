/*
 * Turns the implementing object into a DOM node created for the given document.
 */
package unnamed;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An object that writes itself as one node, such as a CDATA section, of the given document.
 */
public interface NodeProvider {
	Node toNode(Document document);
}
