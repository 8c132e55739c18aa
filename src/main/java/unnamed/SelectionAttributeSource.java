/*
 * Builds table rows for the selected graph elements and writes edits to the selection. Loading
 * makes three passes over the selected ids that still resolve: it counts each user key, splits
 * keys into those carried by every element and those carried by only some, then merges the common
 * keys' values into one per name. The model receives the sorted common names, the unset names, and
 * a trailing summary row when any unset names exist.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;

import java.text.Collator;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

final class SelectionAttributeSource implements AttributeSource
{
	private AttributeTableModel model;

	SelectionAttributeSource(AttributeTableModel tableModel)
	{
		model = tableModel;
	}
	
	public final void loadAttributes(FLDocument doc)
	{
		Vector commonNameVector = new Vector();
		HashMap commonValuesMap = new HashMap();
		HashMap countsMap = new HashMap();
		Vector unsetNameVector = new Vector();
		HashSet validElements = new HashSet();

		// Ids that no longer resolve to an element are skipped, so they neither count toward
		// totalCount nor get read.
		for (com.lorrerel.graph.ElementId fId : (Set<com.lorrerel.graph.ElementId>) doc.getSelection())
			if (doc.getGraphElement(fId) != null)
				validElements.add(fId);
		
		for (com.lorrerel.graph.ElementId fId : (HashSet<com.lorrerel.graph.ElementId>) validElements)
		{
			Iterator iter = doc.getGraph().getAttributes(doc.getGraphElement(fId)).keySet().iterator();
			while (iter.hasNext())
			{
				String key = (String)(iter.next());
				if (DecisionGraphOperatorFamily.isUserOperatorName(key))
				{
					Integer countObj = (Integer)(countsMap.get(key));
					countsMap.put(key, countObj != null ? Integer.valueOf(countObj.intValue() + 1) : Integer.valueOf(1));
				}
			}
		}

		// A key is common only if its count equals the number of valid elements; for example, with
		// 3 elements a key on all 3 becomes a row, and one on 2 goes to the unset list.
		int totalCount = validElements.size();
		for (Iterator iter = countsMap.keySet().iterator(); iter.hasNext();)
		{
			String nextName = (String)(iter.next());
			String name = DecisionGraphOperatorFamily.stripUserPrefix(nextName);
			if (((Integer)(countsMap.get(nextName))).intValue() != totalCount)
				unsetNameVector.add(name);
			else
				commonNameVector.add(name);
		}

		// Get common values
		for (com.lorrerel.graph.ElementId fId : (HashSet<com.lorrerel.graph.ElementId>) validElements)
		{
			Map entityAttributeMap = doc.getGraph().getAttributes(doc.getGraphElement(fId));
			
			for (String name: (Vector<String>) commonNameVector)
			{
				Object newValue = entityAttributeMap.get(DecisionGraphOperatorFamily.addUserPrefix(name));
				Object commonValue = commonValuesMap.get(name);

				// The first element's value seeds the merge; later elements change it only when
				// they differ.
				if (commonValue != null)
				{
					// For a custom value, a later element whose value has a different runtime
					// class turns the entry into the mixed marker.
					if (commonValue instanceof AttributeName)
					{
						Class vClass = ((AttributeName)(commonValue)).getType();
						if (vClass != null && !(vClass.equals(newValue.getClass())))
							commonValuesMap.put(name, InspectorWindow.MIXED_VALUE);
					}
					else if (!(commonValue instanceof AttributeName) && !newValue.equals(commonValue))
					{
						// Differing built-in values are merged through combineValues.
						commonValue = InspectorWindow.combineValues(model.owner, commonValue, newValue);
						commonValuesMap.put(name, commonValue);
					}
				}
				else
				{
					commonValuesMap.put(name, newValue);
				}
			}
		}

		Collator collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);
		Collections.sort(commonNameVector, collator);

		model.names = new Vector();
		for (String name : (Vector<String>) commonNameVector)
			model.names.add(name);
		model.unsetNames = unsetNameVector;
		// The summary label is appended after sorting, so it is always the last row, which the
		// table model's last-row checks depend on.
		if (model.unsetNames.size() > 0)
			model.names.add(InspectorWindow.UNSET_ROW_LABEL);
		// Only common names get values; unset names appear nowhere but unsetNames.
		model.values = new HashMap();
		for (Iterator iter = commonValuesMap.keySet().iterator(); iter.hasNext();)
		{
			String name = (String)(iter.next());
			model.values.put(name, new AttributeValue(model.owner, commonValuesMap.get(name)));
		}
	}

	public final void setAttribute(FLDocument doc, String name, Object value)
	{
		// Writes go to the whole current selection, including ids that the load skipped.
		doc.setEntityAttribute(doc.getSelection(), DecisionGraphOperatorFamily.addUserPrefix(name), value);
	}

	public void renameAttribute(FLDocument doc, String name, String newName)
	{
		doc.renameEntityAttribute(doc.getSelection(), DecisionGraphOperatorFamily.addUserPrefix(name), DecisionGraphOperatorFamily.addUserPrefix(newName));
	}
}
