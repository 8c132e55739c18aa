/*
 * Combo box whose layout rectangle ComboResizeListener recomputes on each resize and offsets by
 * reservedWidth.
 */
package com.lorrerel.ui;

import javax.swing.JComboBox;

import unnamed.Rect2d;

public class AutoSizeComboBox extends JComboBox {
	final int reservedWidth;
	Rect2d layout;

	public AutoSizeComboBox(Object[] items, int maxWidth) {
		super(items);
		// The items constructor fixes the reserve at 20.
		this.reservedWidth = 20;
		addResizeListener();
	}

	public AutoSizeComboBox(int reservedWidth) {
		this.reservedWidth = reservedWidth;
		addResizeListener();
	}

	private void addResizeListener() {
		addComponentListener(new ComboResizeListener(this));
	}
}
