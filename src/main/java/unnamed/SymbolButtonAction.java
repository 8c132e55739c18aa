/*
 * Applies a symbol picked from a menu item. The ADD symbol calls setSymbolOwner with a null window
 * instead. Any other symbol is shown in the panel's end symbol chooser and set on the document's
 * selected groups.
 */
package unnamed;

import com.lorrerel.symbol.Symbol;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.SymbolMenuItem;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Handles a choice from the group symbol menu.
 */
final class SymbolButtonAction extends AbstractAction {

    private ElementInspectorPanel panel;

    SymbolButtonAction(ElementInspectorPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (panel.updating)
            return;

        InspectorContainer2 parent = (InspectorContainer2) panel.container;
        DocumentEditor proj = parent.getProject();

        // The event source must be a SymbolMenuItem; any other source fails this cast.
        SymbolMenuItem item = (SymbolMenuItem) e.getSource();
        Symbol symbol = item.getSymbol();

        if (symbol == Symbol.ADD) {
            proj.getController().setSymbolOwner((Window) null);
        } else {
            // updating covers both the chooser update and the document update, so panel listeners
            // skip the events those updates cause.
            panel.updating = true;
            panel.endSymbolChooser.setSymbol(symbol);
            proj.getFLDocument().setSymbolForSelectedGroups(symbol);
            panel.updating = false;
        }
    }

}
