/*
 * Keeps a Labeled value with a display text and icon; the text starts as the value's toString and
 * setText replaces it, the icon stays null until setIcon, and toString returns the current text.
 */
package com.lannetia.app;

import javax.swing.Icon;

import com.lorrerel.Labeled;
import com.lorrerel.ResourceHelper;

import unnamed.IconNode;

/**
 * A combo item for a value: its name, and an icon that the combo shows beside it.
 */
final class IconItem implements IconNode {
    private final Labeled item;
    private String text;
    private Icon icon;

    IconItem(Labeled item, ResourceHelper resources) {
        this.item = item;
        this.text = item.toString();
    }

    Labeled getItem() {
        return item;
    }

    void setText(String text) {
        this.text = text;
    }

    void setIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return text;
    }
}
