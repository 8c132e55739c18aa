/*
 * Reads and writes user attributes stored on the graph itself; the table model uses it when
 * nothing is selected. Loading keeps only keys that pass the user-operator test, shows them with
 * the prefix stripped, and replaces the model's lists. Writes and renames add the prefix back
 * before reaching the document.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;

import java.text.Collator;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

final class DocumentAttributeSource implements AttributeSource
{
	private AttributeTableModel model;

	DocumentAttributeSource(AttributeTableModel tableModel)
	{
		model = tableModel;
	}

	public final void loadAttributes(FLDocument doc)
	{
		Vector nameVector = new Vector();
		HashMap valuesMap = new HashMap();

		Map attributeMap = doc.getGraph().getAttributes();
		for (Iterator iter = attributeMap.keySet().iterator(); iter.hasNext();)
		{
			String nextName = (String)(iter.next());
			if (DecisionGraphOperatorFamily.isUserOperatorName(nextName))
			{
				String name = DecisionGraphOperatorFamily.stripUserPrefix(nextName);
                nameVector.add(name);
                valuesMap.put(name, attributeMap.get(nextName));
            }
        }

		// PRIMARY strength makes the order ignore case and accent differences, so "Alpha" and
		// "alpha" sort side by side.
		Collator collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
		Collections.sort(nameVector, collator);

		model.names = new Vector();
		for (String name : (Vector<String>) nameVector)
			model.names.add(name);
		// The document scope has no partly set names, so the unset list is emptied and no summary
		// row appears.
		model.unsetNames = new Vector();
		model.values = new HashMap();
		
		for (Iterator iter = valuesMap.keySet().iterator(); iter.hasNext();)
		{
			String name = (String)(iter.next());
			model.values.put(name, new AttributeValue(model.owner, valuesMap.get(name)));
		}
	}

	public final void setAttribute(FLDocument doc, String name, Object value)
	{
		doc.setDocumentAttribute(DecisionGraphOperatorFamily.addUserPrefix(name), value);
	}

	public void renameAttribute(FLDocument doc, String name, String newName)
	{
		doc.renameDocumentAttribute(DecisionGraphOperatorFamily.addUserPrefix(name), DecisionGraphOperatorFamily.addUserPrefix(newName));
	}
}
