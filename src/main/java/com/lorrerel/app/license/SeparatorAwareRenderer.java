/*
 * Works with SeparatorSkipListener: a combo's items may include JSeparator components among its
 * ComboItem entries.
 */
package com.lorrerel.app.license;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JSeparator;

/**
 * Draws separator entries of a combo as themselves and the others as text.
 */
final class SeparatorAwareRenderer extends DefaultListCellRenderer {
	SeparatorAwareRenderer(RegistrationDialog dialog) {
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The separator component itself is returned, so no selection or focus colors are applied,
		// and it draws as a line across the cell.
		if (value instanceof JSeparator)
			return (JSeparator) value;
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
