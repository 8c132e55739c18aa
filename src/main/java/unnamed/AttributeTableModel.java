/*
 * Backs a three-column Swing table of user attributes (name, value and type) and sends each edit
 * back to the document. Every mutator picks its source again at call time: the document-level
 * source when the selection is empty, otherwise the selection source. A load replaces names,
 * values and unsetNames wholesale. Edits update the local row state first, fire the table event,
 * then write the document, all while owner.updating is raised. In selection mode a trailing
 * summary row stands for names that only some selected elements carry; it shows empty values and
 * cannot be edited or removed.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class AttributeTableModel extends AbstractTableModel
{
	private SelectionAttributeSource selectionSource;
	private DocumentAttributeSource documentSource;

    /**
     * Row order: plain name Strings, plus the summary label as the final entry when a selection
     * load leaves unsetNames non-empty.
     */
    Vector names;
    /**
     * Maps each row name to its AttributeValue; neither the summary row nor any unset name has an
     * entry here.
     */
    HashMap values;
    /**
     * Names carried by some but not all selected elements; its size alone decides whether the last
     * row is the summary row.
     */
    Vector unsetNames;

    final InspectorWindow owner;

	private String[] columnNames;
	/**
	 * Returned for the value and type cells of the summary row, so renderers get an AttributeValue
	 * wrapping an empty String instead of a lookup miss.
	 */
	private AttributeValue emptyValue;

	public AttributeTableModel(InspectorWindow inspectorWindow)
	{
		super();

		selectionSource = new SelectionAttributeSource(this);
		documentSource = new DocumentAttributeSource(this);

		names = new Vector();
		values = new HashMap();
		unsetNames = new Vector();
		owner = inspectorWindow;
		emptyValue = new AttributeValue(owner, "");
		
		// Header texts are read once here from the bundle, in the column order used by getValueAt.
		columnNames = new String[3];
		columnNames[0] = InspectorWindow.bundle.getString("fl.inspector.header.name");
		columnNames[1] = InspectorWindow.bundle.getString("fl.inspector.header.value");
		columnNames[2] = InspectorWindow.bundle.getString("fl.inspector.header.type");
	}

	public final void refresh(FLDocument doc)
	{
		// The source overwrites the model's lists, so the data-changed event must come after
		// loadAttributes.
		AttributeSource source = doc.getSelection().isEmpty() ? (AttributeSource)documentSource : (AttributeSource)selectionSource;
		AttributeSource attributeSource = source;
		source.loadAttributes(doc);
		fireTableDataChanged();
	}

	public final void addAttribute(String name, Object value)
	{
		// Surrounding whitespace is dropped, so " x " and "x" are the same name; a blank name is
		// ignored without a message.
		name = name.trim();
		if (name.length() == 0)
			return;

		// The document is looked up from the current front project on each call, so edits go to
		// whichever document is active now.
		DocumentEditor frontProject = ((EditorContext) owner.editorContext).getProject();
		FLDocument doc = frontProject.getFLDocument();

		// The check also covers unset names, so a name that only part of the selection carries
		// cannot be added again as a new row.
		if (nameExists(name))
		{
			FLDocument fLDocument = doc;
			((FLDocumentController) doc.getController()).showViewMessage("fl.attribute.name.already.used");
			return;
		}

		AttributeSource source = doc.getSelection().isEmpty() ? (AttributeSource)documentSource : (AttributeSource)selectionSource;
		// New rows go on top without re-sorting; alphabetical order returns on the next refresh.
		names.insertElementAt(name, 0);
		values.put(name, new AttributeValue(owner, value));

       	// The local row and its insert event come before the document write, and owner.updating
       	// stays raised across both.
       	owner.updating = true;
		fireTableRowsInserted(0, 0);
		source.setAttribute(doc, name, value);
		owner.updating = false;
	}

	public final void removeAttribute(int row)
	{
		// With unset names present, the last row is the summary row; for example names [a, b,
		// label] has size 3, so row 2 and anything past it are refused.
		if (unsetNames.size() > 0 && row >= (names.size() - 1))
			return;
	
		DocumentEditor frontProject = ((EditorContext) owner.editorContext).getProject();
		FLDocument doc = frontProject.getFLDocument();
		Object nameEntry = names.elementAt(row);
		if (nameEntry == null)
            return;
		assert(nameEntry instanceof String);
		String name = (String)nameEntry;

		// The source is chosen before the row is dropped, from the selection as it stands now.
		AttributeSource source = doc.getSelection().isEmpty() ? (AttributeSource)documentSource : (AttributeSource)selectionSource;
		names.removeElementAt(row);
		values.remove(name);

		owner.updating = true;
		fireTableRowsDeleted(row, row);
		// Removal is sent to the source as a null value under the same bare name.
		source.setAttribute(doc, name, null);
		owner.updating = false;
	}
	
	public final int getColumnCount()
	{
		return 3;
	}

	public final int getRowCount()
	{
		// Includes the summary row when one is present.
		return names.size();
	}
	
	public final Object getValueAt(int row, int column)
	{
		assert(column < 3);
		
		// The value and type columns of the summary row return the shared empty value; column 0
		// falls through and shows the summary label.
		if (column != 0 && unsetNames.size() > 0 && row == (names.size() - 1))
		{
			if (InspectorWindow.isDebugEnabled())
				System.out.println("[" + row + "," + column + "] = {emptyStringEntry}");
			return emptyValue;
		}
		
		Object nameEntry = names.elementAt(row);

		switch (column)
		{
			case 0:
				if (InspectorWindow.isDebugEnabled())
					System.out.println("[" + row + "," + column + "] = " + nameEntry);
				return nameEntry;
			case 1:
				if (InspectorWindow.isDebugEnabled())
					System.out.println("[" + row + "," + column + "] = " + values.get(nameEntry.toString()));
				// Column 1 hands back the AttributeValue wrapper itself, which ValueCellEditor
				// unwraps.
				return values.get(nameEntry.toString());
			case 2:
				if (InspectorWindow.isDebugEnabled())
					System.out.println("[" + row + "," + column + "] = " + AttributeTableModel.typeNameOf((AttributeValue)values.get(nameEntry.toString())));
				// Column 2 is the type's display String, the same text TypeCellEditor compares
				// with its choices.
				return AttributeTableModel.typeNameOf((AttributeValue)values.get(nameEntry.toString()));
			default:
				if (InspectorWindow.isDebugEnabled())
					System.out.println("[" + row + "," + column + "] = {???}");
				return "";
		}
	}
	
	public final String getColumnName(int col)
	{
		return columnNames[col];
	}
	
    public final boolean isCellEditable(int row, int column)
    {
    	Edition.getInstance();
    	// The summary row is locked in every column; any other row can be renamed and retyped, and
    	// given a new value unless it is mixed.
    	if (unsetNames.size() == 0 || row != (names.size() - 1))
    	{
    		if (column == 1)
    		{
    			// A mixed value has no single type to edit against, so its value cell stays
    			// read-only.
    			if (AttributeTableModel.typeNameOf((AttributeValue)values.get(names.elementAt(row).toString())).equals(InspectorWindow.TYPE_MIXED))
					return false;
    		}
			return true;
		}
		else
			return false;
    }

    /**
     * Tells the value editor which kind of input to offer. Mixed rows report AttributeName, and
     * custom values report their own class. Any other type throws ClassCastException.
     */
    public final Class getRowValueClass(int row)
    {
		Object nameEntry = names.elementAt(row);
		AttributeValue attributeValue = (AttributeValue)values.get(nameEntry.toString());
		Object value = attributeValue.getValue();
		if (value == InspectorWindow.MIXED_VALUE)
			return AttributeName.class;
		else if (value instanceof String)
			return String.class;
		else if (value instanceof Integer)
			return Integer.class;
		else if (value instanceof Double)
			return Double.class;
		else if (value instanceof Boolean)
			return Boolean.class;
		else
			return ((AttributeName)value).getType();
    }

	/**
	 * True only when the stored value is an AttributeName; ValueCellEditor uses it to skip
	 * checkbox hit-testing on such rows.
	 */
	public final boolean isCustomValue(int row)
	{
		Object nameEntry = names.elementAt(row);
		AttributeValue attributeValue = (AttributeValue)values.get(nameEntry.toString());
		return attributeValue.getValue() instanceof AttributeName;
	}
	
	/**
	 * A null value, or a type outside the four built-ins that is not an AttributeName, ends in an
	 * exception rather than a name.
	 */
	private static String typeNameOf(AttributeValue v)
	{
		Object value = v.getValue();
		if (value == InspectorWindow.MIXED_VALUE)
			return InspectorWindow.TYPE_MIXED;
		if (value instanceof String)
			return InspectorWindow.TYPE_STRING;
		if (value instanceof Integer)
			return InspectorWindow.TYPE_INTEGER;
		if (value instanceof Double)
			return InspectorWindow.TYPE_DOUBLE;
		if (value instanceof Boolean)
			return InspectorWindow.TYPE_BOOLEAN;
		return ((AttributeName)value).getDisplayName();
	}

	/**
	 * Because names holds the summary label in selection mode, a new name equal to that label also
	 * counts as taken.
	 */
	private boolean nameExists(String name)
	{
		for (Object iObj : names)
			if (iObj instanceof String && ((Object)iObj).equals(name))
				return true;

		for (String iStr : (Vector<String>) unsetNames)
			if (iStr.equals(name))
				return true;

		return false;
	}
	
    public final void setValueAt(Object editValue, int row, int column)
    {
    	// Editors in this package return raw values or type-name Strings, so an AttributeValue
    	// arriving here is ignored.
    	if (editValue instanceof AttributeValue)
    		return;
    		
		DocumentEditor frontProject = ((EditorContext) owner.editorContext).getProject();
		FLDocument doc = frontProject.getFLDocument();
		// The source is fixed before the column dispatch, so every branch below writes to the same
		// scope.
		AttributeSource source = doc.getSelection().isEmpty() ? (AttributeSource)documentSource : (AttributeSource)selectionSource;
    	
        // Column 2: editValue is a type name chosen in TypeCellEditor, and the stored value is
        // converted to that type.
        if (column == 2)
        {
			Object nameEntry = names.elementAt(row);
	        if (!(nameEntry instanceof String))
	            return;
				Object value;
			Object newValue;
			String oldTypeName;
			Object newTypeName = editValue;
	        String name = (String)nameEntry;
	        value = ((AttributeValue)(values.get(name))).getValue();

            // Custom values are not converted: choosing a built-in type replaces them with its
            // default (empty string, 0, 0.0 or false), and any other name leaves the row
            // unchanged.
            if (value instanceof AttributeName)
            {
            	oldTypeName = AttributeTableModel.typeNameOf((AttributeValue)values.get(name));
				if (newTypeName.equals(oldTypeName))
					return;
				else if (newTypeName.equals(InspectorWindow.TYPE_STRING))
					newValue = "";
				else if (newTypeName.equals(InspectorWindow.TYPE_INTEGER))
					newValue = new Integer(0);
				else if (newTypeName.equals(InspectorWindow.TYPE_DOUBLE))
					newValue = new Double(0);
				else if (newTypeName.equals(InspectorWindow.TYPE_BOOLEAN))
					newValue = Boolean.FALSE;
				else
					return;
            }
            else
            {
				// Built-in values are converted; choosing the type the value already has returns
				// early, with no write.
				newValue = null;
				if (newTypeName.equals(InspectorWindow.TYPE_STRING))
				{
					if (value instanceof String)
						return;
					else
						newValue = value.toString();
				}
				else if (newTypeName.equals(InspectorWindow.TYPE_INTEGER))
				{
					if (value instanceof Integer)
						return;
					else
					{
						// Text is parsed, true and false become 1 and 0, and other numbers are
						// truncated; for example "12" gives 12, 3.7 gives 3, and "abc" ends in the
						// catch as 0.
						try
						{
							if (value instanceof String)
								newValue = Integer.parseInt((String)value);
							else if (value instanceof Boolean)
								newValue = new Integer(((Boolean)value).booleanValue() ? 1 : 0);
							else
								newValue = ((Number)value).intValue();
						}
						catch (Exception ex) {newValue = new Integer(0);}
					}
				}
				else if (newTypeName.equals(InspectorWindow.TYPE_DOUBLE))
				{
					if (value instanceof Double)
						return;
					else
					{
						// Same rules as the integer case: "2.5" gives 2.5, true gives 1.0, and
						// unparsable text gives 0.0.
						try
						{
							if (value instanceof String)
								newValue = Double.parseDouble((String)value);
							else if (value instanceof Boolean)
								newValue = new Double(((Boolean)value).booleanValue() ? 1 : 0);
							else
								newValue = ((Number)value).doubleValue();
						}
						catch (Exception ex) {newValue = new Double(0);}
					}
				}
				else if (newTypeName.equals(InspectorWindow.TYPE_BOOLEAN))
				{
					// Numbers become true when their int part is non-zero, so 0.4 gives false;
					// text equal to "true" in any letter case gives true, otherwise it is parsed
					// as a number, so "2" gives true and "no" gives false.
					if (value instanceof Boolean)
						return;
					else if (value instanceof Number)
						newValue = new Boolean(((Number)value).intValue() != 0);
					else if (Boolean.parseBoolean((String)value))
						newValue = Boolean.TRUE;
					else
					{
						try
						{
							newValue = new Boolean(Double.parseDouble((String)value) != 0.0d);
						}
						catch (Exception ex) {newValue = Boolean.FALSE;}
					}
				}
            }
            // The cache is replaced before the cell event, so a repaint reads the converted value
            // and its new type.
            values.put(name, new AttributeValue(owner, newValue));

			owner.updating = true;			
            fireTableCellUpdated(row, column);
            source.setAttribute(doc, name, newValue);
			owner.updating = false;
        }
	    else if (column == 1)
        {
			Object nameEntry = names.elementAt(row);
			
	        if (!(nameEntry instanceof String))
	            return;

			Object value;
			Object newValue;
	        String name = (String)nameEntry;
	        value = ((AttributeValue)(values.get(name))).getValue();
	        
            // An equal value skips the write; custom values are written every time, even when
            // unchanged.
            if (!(value instanceof AttributeName) && value.equals(editValue))
            	return;

			newValue = editValue;
            values.put(name, new AttributeValue(owner, newValue));

			owner.updating = true;			
            fireTableCellUpdated(row, column);
            source.setAttribute(doc, name, newValue);
			owner.updating = false;

	    }
        else if (column == 0)
        {
			Object nameEntry = names.elementAt(row);
	        if (!(nameEntry instanceof String))
	            return;

	        // Rename input is trimmed, and a blank or unchanged name is dropped without a message.
	        String name = ((String)editValue).trim();
	        String oldName = (String)nameEntry;
	        if (name.length() == 0 || oldName.equals(name))
            	return;
	        	
            if (nameExists(name))
            {
				FLDocument fLDocument = doc;
				((FLDocumentController)doc.getController()).showViewMessage("fl.attribute.name.already.used");
				return;
			}

			// The value moves to the new key and the row keeps its place, so rows can be out of
			// order until the next refresh.
			AttributeValue attributeValue = (AttributeValue)values.get(oldName);
			values.remove(oldName);
			values.put(name, attributeValue);
			names.setElementAt(name, row);

	        owner.updating = true;
	        fireTableCellUpdated(row, column);
	        // The source is asked to rename, passing the old and new bare names, instead of
	        // removing and setting again.
	        source.renameAttribute(doc, oldName, name);
	        owner.updating = false;
        }
	}
}
