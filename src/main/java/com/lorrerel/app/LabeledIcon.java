/*
 * Wraps an icon and adds a 50-pixel caption band below it. It paints the wrapped icon, then the
 * band in the style's background color, then a primary and a secondary text line at origins that
 * the LabelStyle computes.
 */
package com.lorrerel.app;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import com.lorrerel.graphics.GraphicsUtils;

import unnamed.Point2i;

final class LabeledIcon implements Icon
{
	private LabelStyle style;
	private Icon icon;
	
	LabeledIcon(LabelStyle style, Icon icon) {
		this.style = style;
		this.icon = icon;
	}
	
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		if (this.icon != null) {
			this.icon.paintIcon(c, g, x, y);
		}

		GraphicsUtils.enableQualityHints((Graphics2D)g);

		GraphicsUtils.applyColor(g, LabelStyle.getBackgroundColor());
		// The band starts where the wrapped icon ends. For a 100-pixel icon the total height is
		// 150, and the band begins at y plus 100.
		g.fillRect(x, y + getIconHeight() - 50, getIconWidth(), getIconHeight());
		g.setColor(LabelStyle.getTextColor());
		g.setFont(style.getLabelFont());
		Point2i pt = style.getPrimaryTextOrigin(this);
		g.drawString(style.getPrimaryText(), pt.pointX, pt.pointY);
		g.setFont(style.getLabelFont());
		pt = style.getSecondaryTextOrigin(this);
		g.drawString(style.getSecondaryText(), pt.pointX, pt.pointY);
	}

	public final int getIconWidth() {
		return icon.getIconWidth();
	}

	public final int getIconHeight() {
		return icon.getIconHeight() + 50;
	}
}
