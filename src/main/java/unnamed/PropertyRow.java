/*
 * A base for per-kind node editors. Subclasses override the canEdit and get methods, and the
 * update methods copy values read from the dialog's selectedNode into the dialog's name, colour,
 * symbol and weight controls. The dialog must have selectedNode set before any update is called.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;

/**
 * The editor of one kind of node in the NodePropertiesDialog: it tells which properties that kind
 * has, and reads them from a node. A row edits none unless it says otherwise.
 */
abstract class PropertyRow
{
	final NodePropertiesDialog dialog;

	PropertyRow(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	/** Reloads the dialog's name field from the node it shows. */
	final void updateText()
	{
		dialog.getNameField().setText(dialog.selectedNode.getLabel());
	}

	final void updateColor()
	{
		dialog.getColorChooser().setColor(getColor(dialog.selectedNode).toAwtColor());
	}

	final void updateSymbol()
	{
		dialog.getSymbolsDialog().setSymbol(getSymbol(dialog.selectedNode));
	}

	final void updateNumber()
	{
		// Passes getNumber's value to the dialog's weight; the value is 0 unless a subclass
		// overrides getNumber.
		dialog.setWeight(getNumber(dialog.selectedNode));
	}

	boolean canEditColor() { return false; }

	boolean canEditSymbol() { return false; }

	/** The default edge weight. */
	boolean canEditNumber() { return false; }

	/** The milestone flag. */
	boolean canEditFlag() { return false; }

	/** The default resource assignment. */
	boolean canEditOption() { return false; }

	/** Whether the name is shown. */
	boolean canEditText() { return false; }

	/** The preview. */
	boolean canEditObject() { return false; }

	/**
	 * The default getters return null, 0 or false for kinds that lack the property.
	 */
	ColorRGB getColor(NamedToggle node) { return null; }

	Symbol getSymbol(NamedToggle node) { return null; }

	double getNumber(NamedToggle node) { return 0; }

	boolean getFlag(NamedToggle node) { return false; }

	Object getObject(NamedToggle node) { return null; }

	boolean getOption(NamedToggle node) { return false; }
}
