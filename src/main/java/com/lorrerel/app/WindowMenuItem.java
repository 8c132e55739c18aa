/*
 * Check-box menu entry for one document window. Choosing it brings that window forward, and its
 * label can carry a one-digit mnemonic prefix. Its checked state comes from the selected field,
 * not from the button model.
 */
package com.lorrerel.app;

import java.awt.event.ActionListener;

import com.lorrerel.ui.ActionCheckBoxMenuItem;

final class WindowMenuItem extends ActionCheckBoxMenuItem
{
	final DocumentWindow window;
	boolean selected;
	WindowMenuItemModel model;
	String mnemonic;

	WindowMenuItem(WindowMenuManager mgr, DocumentWindow window) {
		super(window.getDocumentName());
		selected = false;
		model = new WindowMenuItemModel(this);
		setModel(model);
		this.window = window;
		ActionListener listener = new WindowMenuItemListener(this, mgr);
		addActionListener(listener);
	}
	
	public final boolean isFor(DocumentWindow window) {
		if (this.window == window) {
			return true;
		}

		return false;
	}

	public final void setText(String text) {
		if (mnemonic != null) {
			// With mnemonic 3 and the title Report, the label becomes "3 Report".
			text = mnemonic + ' ' + text;
		}

		super.setText(text);
	}

	public final boolean isSelected() {
		return selected;
	}
}
