/*
 * A combo box whose preferred width comes from a column count fixed at construction; the document
 * argument is not kept.
 */
package com.lannetia.app;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A combo box as wide as the given number of characters, whatever its items, so option rows of a
 * dialog or inspector line up.
 */
public class FixedWidthPanel extends JComboBox {
    private final int columns;

    public FixedWidthPanel(int columns, FLDocument document) {
        this.columns = columns;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Height stays the base size; width is columns times the width of 'm' in the current font,
        // e.g. 20 columns at 8 pixels gives 160.
        size.width = columns * getFontMetrics(getFont()).charWidth('m');
        return size;
    }
}
