/*
 * Shows each item with a default list renderer that also takes the item's icon when the item is an
 * IconNode.
 */
package com.lorrerel.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import unnamed.IconNode;

/**
 * A combo whose items may carry an icon of their own, shown beside their text.
 */
public class ComboBox extends JComboBox {
    public ComboBox(Object[] items) {
        super(items);
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                // The super call sets the text and the selection colours first.
                super.getListCellRendererComponent(list, value, index, selected, focus);
                // The icon is cleared for other items because the same renderer label is reused
                // for every cell.
                setIcon(value instanceof IconNode ? ((IconNode) value).getIcon() : null);
                return this;
            }
        });
    }
}
