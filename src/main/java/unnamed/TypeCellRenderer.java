/*
 * Paints type cells as labels, in italics for the mixed type, using the inspector's selection
 * colors or fixed black on white.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

final class TypeCellRenderer extends JLabel implements TableCellRenderer
{
	private Font plainFont;
	private Font italicFont;
	
	public TypeCellRenderer(InspectorWindow inspectorWindow)
	{
		super();

		setOpaque(true);

		// Both fonts are derived once from the label's default font, so each render only swaps
		// between them.
		plainFont = getFont();
		italicFont = plainFont.deriveFont(Font.ITALIC);
	}
	
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		if (InspectorWindow.isDebugEnabled() && value == null)
			System.out.println("Null value in Type render [" + row + "," + column + "]");
		
		// A null value renders as an empty label.
		String displayValue =
			value instanceof AttributeName ?
				((AttributeName)value).getDisplayName() :
				value != null ? value.toString() : "";

		setText(displayValue);
				
		if (displayValue.equals(InspectorWindow.TYPE_MIXED))
			setFont(italicFont);
		else
			setFont(plainFont);

		if (isSelected)
		{
			setBackground(InspectorWindow.selectionBackground);
			setForeground(InspectorWindow.selectionForeground);
		}
		else
		{
			setBackground(Color.white);
			setForeground(Color.black);
		}
		return this;
	}
}
