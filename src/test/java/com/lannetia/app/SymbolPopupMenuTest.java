/*
 * Builds a symbol popup menu with the none, inherited and add entries turned on, then checks its
 * entries and that picking one reaches the given action.
 */
package com.lannetia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.junit.jupiter.api.Test;

import com.lorrerel.symbol.FlowchartSymbolGenerator;
import com.lorrerel.symbol.Symbol;

class SymbolPopupMenuTest {
	@Test
	void menuListsEveryBuiltInSymbolAndHandsThePickedOneToItsAction() {
		List<Symbol> picked = new ArrayList<Symbol>();
		AbstractAction action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// doClick fires the action with the menu item as its source, so this cast to
				// SymbolMenuItem holds for every entry.
				picked.add(((SymbolMenuItem) e.getSource()).getSymbol());
			}
		};
		SymbolPopupMenu button = new SymbolPopupMenu(Symbol.NONE, true, true, action);
		List<SymbolMenuItem> items = new ArrayList<SymbolMenuItem>();
		for (Component component : button.getPopupMenu().getComponents())
			if (component instanceof SymbolMenuItem)
				items.add((SymbolMenuItem) component);
		// none, inherited and add, then 10 dingbats, 4 balloons and 29 flowchart shapes
		assertEquals(3 + 10 + 4 + 29, items.size());

		// The last entry is the last flowchart shape, the on-page connector.
		items.get(items.size() - 1).doClick();
		assertEquals(new Symbol(FlowchartSymbolGenerator.getInstance(), "connector.on.page"), picked.get(0));

		button.addSymbolItem(new Symbol(FlowchartSymbolGenerator.getInstance(), "custom"), action);
		button.removeSymbolItems();
		// getComponentCount counts every component of the popup, not only SymbolMenuItems, so this
		// figure is compared with the item count taken before the custom symbol was added.
		assertEquals(items.size() + 1, button.getPopupMenu().getComponentCount());
	}
}
