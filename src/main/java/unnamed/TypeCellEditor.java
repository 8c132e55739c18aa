/*
 * Edits the type column with a combo box of the four built-in type names, plus the mixed name at
 * the top while a mixed row is being edited. Editing starts on a double-click or on any non-mouse
 * trigger. It ends when the combo's popup closes, through TypePopupListener, and the selected item
 * is then the value passed to the table model.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

final class TypeCellEditor extends AbstractCellEditor implements TableCellEditor
{
	private JComboBox typeComboBox;

	public TypeCellEditor(InspectorWindow inspectorWindow)
	{
		super();
		
		typeComboBox = new JComboBox(new Object[]
			{
				InspectorWindow.TYPE_STRING, InspectorWindow.TYPE_INTEGER, InspectorWindow.TYPE_DOUBLE, InspectorWindow.TYPE_BOOLEAN
			});
			
		typeComboBox.addPopupMenuListener(new TypePopupListener(this, inspectorWindow));
	}

	// Makes the event reachable for the popup listener in this package
	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}

	public final Object getCellEditorValue()
	{
		return typeComboBox.getSelectedItem();
	}
	
	public final Component getTableCellEditorComponent(JTable table, Object valueIn,
			boolean isSelected, int row, int column)
	{
		if (InspectorWindow.isDebugEnabled() && valueIn == null)
			System.out.println("Null value in Type edit [" + row + "," + column + "]");

		DefaultComboBoxModel model = (DefaultComboBoxModel)(typeComboBox.getModel());
		// A null cell is treated as string-typed.
		String value = valueIn != null ? valueIn.toString() : InspectorWindow.TYPE_STRING;
		
		if (value.equals(InspectorWindow.TYPE_MIXED))
		{
			// The model size shows whether the mixed entry is present (4 without it, 5 with it at
			// index 0), so it is inserted or removed only when switching between mixed and other
			// rows.
			if (model.getSize() == 4)
				model.insertElementAt(InspectorWindow.TYPE_MIXED, 0);
			typeComboBox.setSelectedIndex(0);
		}
		else
		{
			if (model.getSize() == 5)
				model.removeElementAt(0);

			// These indexes assume the mixed entry was removed above; a custom type's display name
			// matches none of them, so the previous selection stays.
			if (value.equals(InspectorWindow.TYPE_STRING))
				typeComboBox.setSelectedIndex(0);
			else if (value.equals(InspectorWindow.TYPE_INTEGER))
				typeComboBox.setSelectedIndex(1);
			else if (value.equals(InspectorWindow.TYPE_DOUBLE))
				typeComboBox.setSelectedIndex(2);
			else if (value.equals(InspectorWindow.TYPE_BOOLEAN))
				typeComboBox.setSelectedIndex(3);
		}

		return typeComboBox;
	}

	public final boolean isCellEditable(EventObject event)
	{
		if (! (event instanceof MouseEvent) || (((MouseEvent)event).getClickCount() == 2))
			return true;
		else
			return false;
	}
}
