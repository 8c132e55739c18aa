/*
 * Button model whose setSelected ignores its argument, so the check mark follows only the selected
 * field.
 */
package com.lorrerel.app;

import javax.swing.JToggleButton;

final class WindowMenuItemModel extends JToggleButton.ToggleButtonModel
{
	boolean selected;

	WindowMenuItemModel(WindowMenuItem wi) {
		selected = false;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean b) {
	}
}
