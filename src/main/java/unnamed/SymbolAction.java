/*
 * Applies a symbol chosen from a symbol menu item to the selected entities, or starts an import
 * when the chosen entry is the add symbol.
 */
package unnamed;

import com.lorrerel.symbol.Symbol;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.SymbolMenuItem;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Handles popup command for choosing a symbol.
 * 
 */
final class SymbolAction extends AbstractAction {

	private ElementInspectorPanel owner;

	SymbolAction(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent evt) {
		if (owner.updating) {
			return;
		}

		final DocumentEditor fc = ((InspectorContainer2)owner.container).getProject();
		final SymbolMenuItem menuItem = (SymbolMenuItem) evt.getSource();
		Symbol s = menuItem.getSymbol();
		// The add entry opens an import with no parent window and leaves the selection's symbol
		// alone.
		if (s == Symbol.ADD) {
			fc.getFLDocument().importSymbolFromWindow((Window) null);
		} else {
			owner.updating = true;
			// With updating raised, any action the chooser fires from setSymbol returns early
			// here.
			owner.symbolChooser.setSymbol(s);
			fc.getFLDocument().setSymbolForSelectedEntities(s);
			owner.updating = false;
		}
	}
}
