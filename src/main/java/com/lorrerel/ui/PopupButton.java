/*
 * Makes a button whose own action listener opens its popup menu. The preferred width gains a strip
 * of arrowWidth pixels, and paintComponent draws a small triangle in that strip. Callers fill the
 * menu through getPopupMenu.
 */
package com.lorrerel.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that opens its popup menu below itself. A strip of arrowWidth pixels on its right shows
 * a small down arrow.
 */
public class PopupButton extends JButton implements ActionListener {
	private final JPopupMenu popupMenu = new JPopupMenu();
	private final int arrowWidth;

	public PopupButton(Icon icon, int arrowWidth) {
		super(icon);
		this.arrowWidth = arrowWidth;
		setHorizontalAlignment(LEFT);
		addActionListener(this);
	}

	public final JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Passing x 0 and y equal to the height puts the menu's top-left corner at the button's
		// bottom-left corner.
		popupMenu.show(this, 0, getHeight());
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		size.width += arrowWidth;
		return size;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The triangle is 7 pixels wide and 4 pixels tall. With arrowWidth 16 and width 60, x is
		// 60 - 8 - 3 = 49, so the triangle spans 49 to 56.
		int x = getWidth() - arrowWidth / 2 - 3;
		int y = getHeight() / 2 - 1;
		// A disabled button draws the arrow in a darkened background color instead of the text
		// color.
		g.setColor(isEnabled() ? getForeground() : getBackground().darker());
		g.fillPolygon(new int[] { x, x + 7, x + 3 }, new int[] { y, y, y + 4 }, 3);
	}
}
