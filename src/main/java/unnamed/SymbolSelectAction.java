/*
 * A menu action that reads the symbol from the SymbolMenuItem that fired it and replaces the Add
 * placeholder with a symbol imported from a window. It then sets that symbol on the dialog's
 * symbols dialog and commits.
 */
package unnamed;

import com.lannetia.app.FLDocument;
import com.lannetia.app.SymbolMenuItem;
import com.lorrerel.symbol.Symbol;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Gives the symbol chosen in the NodePropertiesDialog's symbol menu to the selected class. The
 * Add item imports a symbol first.
 */
final class SymbolSelectAction extends AbstractAction
{
	private NodePropertiesDialog dialog;

	SymbolSelectAction(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		Symbol symbol = ((SymbolMenuItem) e.getSource()).getSymbol();
		// An identity test against the Add placeholder. If the import gives null, the action
		// returns and nothing is changed or committed.
		if (symbol == Symbol.ADD)
		{
			FLDocument document = (FLDocument) dialog.owner.getController().getDocument();
			symbol = document.importSymbolFromWindow(dialog);
			if (symbol == null)
				return;
		}
		dialog.getSymbolsDialog().setSymbol(symbol);
		// Runs after setSymbol so that the newly set symbol is part of what gets committed.
		dialog.commitEdits();
	}
}
