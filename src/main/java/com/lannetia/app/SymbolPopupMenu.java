package com.lannetia.app;

import com.lorrerel.symbol.FlowchartSymbolGenerator;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.symbol.SymbolGenerator;
import com.lorrerel.symbol.SymbolSpec;
import com.lorrerel.symbol.dingbat.DingbatSymbolGenerator;
import com.lorrerel.symbol.writing.WritingSymbolGenerator;
import com.lorrerel.ui.PopupButton;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import unnamed.Vector2i;

/**
 * This class provides a menu button for selecting a Symbol.
 */
public final class SymbolPopupMenu extends PopupButton {

// CLASS VARIABLES

private static Edition catalog = Edition.getInstance();
private static Vector2i ICON_SIZE = new Vector2i(28, 20);

private Symbol symbol;

private AbstractAction action;
private int baseItemCount;

// METHODS

public SymbolPopupMenu(Symbol symbol, boolean allowRemoval, boolean dimMenuIfNone, AbstractAction action) {
	// The button starts with the icon of the initial symbol, built the same way as the menu items'
	// icons.
	super(iconFor(symbol), 17);
	this.symbol = symbol;
	this.action = action;
	// The button starts disabled and stays so until some caller enables it.
	setEnabled(false);

	// Fixed entries come first: NONE, INHERITED only when removal is allowed, ADD, then a
	// separator, then all generator symbols.
	addItem(Symbol.NONE, action, null);
    if (allowRemoval) {
	    addItem(Symbol.INHERITED, action, null);
    }
	addItem(Symbol.ADD, action, null);
	getPopupMenu().addSeparator();
	addGeneratorItems(DingbatSymbolGenerator.getInstance(), action, null);
	addGeneratorItems(WritingSymbolGenerator.getInstance(), action, null);
	addGeneratorItems(FlowchartSymbolGenerator.getInstance(), action, null);
    // Everything present now is a base item; removeSymbolItems deletes only what comes after this
    // count.
    this.baseItemCount = this.getPopupMenu().getComponentCount();
}


/**
 * Gets the action
 *
 * @return the action
 */
public final AbstractAction getSymbolAction() {
    return this.action;
}


public final void removeSymbolItems() {
	// Remove every item added after the base items
	JPopupMenu menu = getPopupMenu();
    int i;
    // Removes from the end backwards so that each removal leaves the lower indexes still to visit
    // unchanged.
    for (i = menu.getComponentCount() - 1; i >= this.baseItemCount; i--) {
        menu.remove(i);
    }
}


	/**
	 * Adds the specified symbol to the menu from which it may be selected.
	 *
	 * @param symbol the Symbol to be added
	 */
	public final void addSymbolItem(Symbol symbol, AbstractAction action) {
		addItem(symbol, action, null);
	}


	/**
	 * Adds one item per spec, in the generator's order.
	 */
	private void addGeneratorItems(SymbolGenerator generator, AbstractAction action, String disabledMsg) {
        Symbol symbol;

		Iterable<SymbolSpec> specs = generator.getSymbolSpecs();
		for (SymbolSpec spec: specs) {
            symbol = new Symbol(generator, spec.getIdCode());
			addItem(symbol, action, null);
		}
	}


	/**
	 * A non-null disabledMsg disables the item and shows the message as its tooltip.
	 */
	private void addItem(Symbol symbol, AbstractAction action, String disabledMsg) {
		JMenuItem item = new SymbolMenuItem(symbol);

		if (disabledMsg != null) {
			item.setEnabled(false);
			item.setToolTipText(disabledMsg);
		}

		item.addActionListener(action);
		getPopupMenu().add(item);
	}


	/**
	 * Removes all menu items for the given symbol
	 *
	 * @param symbol the Symbol to be removed
	 */
	public final void removeSymbolItem(Symbol symbol) {
		JPopupMenu menu = getPopupMenu();
		// Matches are gathered first and removed afterwards. Base items with an equal symbol are
		// matched as well as added ones.
		Set<Component> matches = new HashSet<Component>();
		for (Component component : menu.getComponents()) {
			if (component instanceof SymbolMenuItem) {
				SymbolMenuItem symbolMenuItem = (SymbolMenuItem) component;
				if (symbolMenuItem.getSymbol().equals(symbol)) {
					matches.add(component);
				}
			}
		}

		for (Component component : matches) {
			menu.remove(component);
		}
	}


	/**
	 * Gets the symbol
	 *
	 * @return the symbol
	 */
	public final Symbol getSymbol() {
	    return this.symbol;
	}


	/**
	 * Sets the symbol
	 *
	 * @param symbol
	 */
	public final void setSymbol(Symbol symbol) {
	    // The button icon is recomputed whenever the symbol changes.
	    setIcon(iconFor(symbol));
	    this.symbol = symbol;
	}


	/**
	 * NONE and INHERITED are matched by identity and get fixed icons. Every other symbol is drawn
	 * into a 28 x 20 icon at size 15.25.
	 */
	static Icon iconFor(Symbol symbol) {
        Icon icon;
        if (symbol == Symbol.NONE) {
            icon = FLRes.INSTANCE.loadIcon("Delete-16.png");
        }
        else if (symbol == Symbol.INHERITED) {
            icon = FLRes.INSTANCE.loadIcon("Class-16.png");
        }
        else {
            double size = 15.25;
            icon = symbol.toIcon(ICON_SIZE, size);
        }
        return icon;
	}
} // class SymbolPopupMenu
