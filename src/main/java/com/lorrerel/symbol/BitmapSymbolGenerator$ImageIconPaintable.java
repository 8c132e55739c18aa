/*
 * Wraps an ImageIcon as a Drawable that paints the image at the origin, with bounds equal to the
 * icon's pixel size. The generator passes it to an image editor so a region of the icon can be
 * picked.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.Drawable;

import java.awt.Graphics2D;

import javax.swing.ImageIcon;

import unnamed.Rect2d;

class BitmapSymbolGenerator$ImageIconPaintable implements Drawable {

	public BitmapSymbolGenerator$ImageIconPaintable(BitmapSymbolGenerator bitmapSymbolGenerator, ImageIcon icon) {
		this.icon = icon;
	}

	@Override
	public final void draw(final Graphics2D g2d) {
		g2d.drawImage(this.icon.getImage(), 0, 0, null);
	}

	@Override
	public final Rect2d getBounds() {
		return new Rect2d(0.0, 0.0, this.icon.getIconWidth(), this.icon.getIconHeight());
	}

	private ImageIcon icon;
}
