/*
 * Reads and writes user attributes in one of two interchangeable scopes.
 */
package unnamed;

import com.lannetia.app.FLDocument;

interface AttributeSource
{
	void loadAttributes(FLDocument doc);
	void setAttribute(FLDocument doc, String name, Object value);
	void renameAttribute(FLDocument doc, String name, String newName);
}
