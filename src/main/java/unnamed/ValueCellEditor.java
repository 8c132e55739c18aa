/*
 * Edits the value column with one shared text field, filtered for integers or doubles, or a
 * centered checkbox for booleans. getTableCellEditorComponent chooses the widget and records
 * valueClass, which getCellEditorValue needs afterwards to turn the text back into a typed value,
 * so it must run first. Focus events record the text when editing starts, as a fallback, and stop
 * editing when focus moves to anything other than the table.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AbstractDocument;

final class ValueCellEditor extends AbstractCellEditor implements FocusListener, TableCellEditor
{
	private JTextField textField;
	private JCheckBox checkBox;
	private JTable table;
	/**
	 * Set on each editor request and still null before the first one, so getCellEditorValue must
	 * not run before that.
	 */
	private Class valueClass;
	/**
	 * Field text at the moment focus arrived, restored when the edited text fails to parse.
	 */
	private String originalText;
	
	public ValueCellEditor(InspectorWindow inspectorWindow, JTable tableIn)
	{
		super();
		table = tableIn;

		textField = new JTextField();
		textField.addFocusListener(this);
		textField.setBorder(BorderFactory.createEmptyBorder());
		checkBox = new JCheckBox();
		checkBox.addFocusListener(this);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
	}

	public final Object getCellEditorValue()
	{
		if (valueClass.equals(Boolean.class))
			return Boolean.valueOf(checkBox.isSelected());
		
		// Strings are returned as typed; only the Integer and Double branches can reach the catch
		// below.
		String text = textField.getText();
		try
		{
			if (valueClass.equals(Integer.class))
				return Integer.valueOf(Integer.parseInt(text));
			else if (valueClass.equals(Double.class))
				return Double.valueOf(Double.parseDouble(text));
			else
				return text;
		}
		catch (NumberFormatException ex)
		{
			// Bad input falls back to the original text, then to 0, and the field is reset to
			// match; for example an integer cell that started at "42" and was cleared returns 42,
			// and one that started empty returns 0.
			try
			{
				textField.setText(originalText);
				if (valueClass.equals(Integer.class))
					return Integer.valueOf(Integer.parseInt(originalText));
				else if (valueClass.equals(Double.class))
					return Double.valueOf(Double.parseDouble(originalText));
				else
					return text;
			}
			catch (NumberFormatException ex1)
			{
				textField.setText("0");
				if (valueClass.equals(Integer.class))
					return Integer.valueOf(0);
				else if (valueClass.equals(Double.class))
					return Double.valueOf(0);
				else
					return text;
			}
		}
	}
	
    public final Component getTableCellEditorComponent(JTable table, Object valueIn,
            boolean isSelected, int row, int column)
    {
		if (InspectorWindow.isDebugEnabled() && valueIn == null)
			System.out.println("Null value in Value edit [" + row + "," + column + "]");

        // A missing cell edits as an empty String.
        Object value = valueIn != null ? ((AttributeValue)valueIn).getValue() : "";
        // The last cell's filter comes off first, so that it cannot cut this value's text.
		((AbstractDocument)(textField.getDocument())).setDocumentFilter(null);

        if (value instanceof java.lang.String)
        {
            textField.setText((String)value);
			((AbstractDocument)(textField.getDocument())).setDocumentFilter(null);
            valueClass = String.class;
            return textField;
        }
        
        else if (value instanceof Integer)
        {
            textField.setText(value.toString());
			((AbstractDocument)(textField.getDocument())).setDocumentFilter(InspectorWindow.INTEGER_FILTER);
            valueClass = Integer.class;
            return textField;
        }
        
        else if (value instanceof Double)
        {
            textField.setText(value.toString());
			((AbstractDocument)(textField.getDocument())).setDocumentFilter(InspectorWindow.DOUBLE_FILTER);
            valueClass = Double.class;
            return textField;
        }
        
        else if (value instanceof Boolean)
        {
            checkBox.setSelected(((Boolean)value).booleanValue());
            valueClass = Boolean.class;
            return checkBox;
        }

        // Values that are not built-in, custom or mixed, take their editor from the row's class
        // and start empty, or checked for booleans.
        Class dataClass = ((AttributeTableModel)table.getModel()).getRowValueClass(row);

        if (dataClass.equals(Integer.class))
        {
            textField.setText("");
			((AbstractDocument)(textField.getDocument())).setDocumentFilter(InspectorWindow.INTEGER_FILTER);
            valueClass = Integer.class;
            return textField;
        }
        
        if (dataClass.equals(Double.class))
        {
            textField.setText("");
			((AbstractDocument)(textField.getDocument())).setDocumentFilter(InspectorWindow.DOUBLE_FILTER);
            valueClass = Double.class;
            return textField;
        }
        
        if (dataClass.equals(Boolean.class))
        {
            checkBox.setSelected(true);
            valueClass = Boolean.class;
            return checkBox;
        }

		assert(dataClass.equals(String.class));

        textField.setText("");
		((AbstractDocument)(textField.getDocument())).setDocumentFilter(null);
        valueClass = String.class;
        return textField;
    }
	
    public final boolean isCellEditable(EventObject event)
    {
        // Keyboard and other non-mouse starts are always allowed; mouse starts on non-boolean rows
        // need a double-click.
        if (event instanceof MouseEvent)
        {
            Point mousePoint = ((MouseEvent)event).getPoint();
            int selectedRow = table.rowAtPoint(mousePoint);
            Class dataClass = ((AttributeTableModel)table.getModel()).getRowValueClass(selectedRow);
            
			// On plain boolean rows the click must land on the checkbox; for example a cell at x
			// 100 and width 80 with a 20-wide checkbox gives checkboxLeft 130, so only x 130 to
			// 150 starts editing.
			if (dataClass.equals(Boolean.class) && !((AttributeTableModel)table.getModel()).isCustomValue(selectedRow))
			{
				int columnNumber = table.columnAtPoint(mousePoint);
				Rectangle cellBounds = table.getCellRect(selectedRow, columnNumber, false);
				Dimension cbSize = checkBox.getMinimumSize();
				int checkboxLeft = cellBounds.x + (cellBounds.width - cbSize.width) / 2;
				if (mousePoint.x < checkboxLeft || mousePoint.x > checkboxLeft + cbSize.width)
					return false;
				else
					return true;
			}

			else if (((MouseEvent)event).getClickCount() == 2)
				return true;
			
			else
				return false;
        }
        else
            return true;
    }
	
	public final void focusGained(FocusEvent e)
	{
		// This runs for both widgets, but it only ever records the text field's content.
		originalText = textField.getText();
	} 

	public final void focusLost(FocusEvent e)
	{
		// Temporary losses and moves into the table itself are ignored, so clicking elsewhere in
		// the table does not stop editing here.
		if (!e.isTemporary() && e.getOppositeComponent() != table)
			fireEditingStopped();
    }
}
