/*
 * Placeholder icon: a 16 by 16 black square crossed by two red diagonals inset 2 pixels from each
 * edge.
 */
package com.lorrerel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

final class MissingIcon implements Icon {
	public final int getIconWidth() {
		return 16;
	}
	
	public final int getIconHeight() {
		return 16;
	}
	
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		// The origin is moved to x, y, and the saved transform is restored afterwards so the
		// caller's Graphics keeps its transform.
		AffineTransform origTx = g2d.getTransform();
		g2d.translate(x, y);
		g2d.setColor(Color.black);
		g2d.fillRect(0, 0, getIconWidth(), getIconHeight());
		g2d.setColor(Color.red);
		g2d.drawLine(2, 2, 14, 14);
		g2d.drawLine(2, 14, 14, 2);
		g2d.setTransform(origTx);
	}

	MissingIcon(ResourceHelper imageHelper) {}
}
