package com.lannetia.app;

import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.IconMenuItem;

/**
 * A menu item that keeps its Symbol, so items can be found by symbol later. Its icon comes from
 * SymbolPopupMenu.iconFor.
 */
public final class SymbolMenuItem extends IconMenuItem {

    // INSTANCE VARIABLES

    private Symbol symbol;



    // METHODS

    public SymbolMenuItem(Symbol symbol) {
        super(SymbolPopupMenu.iconFor(symbol));
        this.symbol = symbol;
    } // SymbolMenuItem()


    /**
     * Gets the symbol
     *
     * @return the symbol
     */
    public final Symbol getSymbol() {
        return this.symbol;
    }


} // class SymbolMenuItem
