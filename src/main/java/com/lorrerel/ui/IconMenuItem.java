package com.lorrerel.ui;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A menu item that shows only an icon.
 */
public class IconMenuItem extends JMenuItem {
	public IconMenuItem(Icon icon) {
		super(icon);
	}
}
