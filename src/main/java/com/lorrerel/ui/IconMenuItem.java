/*
 * Two constructors that pass the icon, with or without text, straight to JMenuItem.
 */
package com.lorrerel.ui;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu item that shows an icon, alone or beside its text.
 */
public class IconMenuItem extends JMenuItem {
	public IconMenuItem(Icon icon) {
		super(icon);
	}

	public IconMenuItem(String text, Icon icon) {
		super(text, icon);
	}
}
