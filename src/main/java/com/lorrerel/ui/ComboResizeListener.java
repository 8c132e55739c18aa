/*
 * Keeps an AutoSizeComboBox's layout rectangle in step with the component's size whenever it is
 * resized.
 */
package com.lorrerel.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.Vector2;

final class ComboResizeListener extends ComponentAdapter {

	private AutoSizeComboBox combo;

	ComboResizeListener(AutoSizeComboBox combo)
	{
		this.combo = combo;
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		this.combo.layout = new Rect2d(Point2.ORIGIN, new Vector2(this.combo.getSize()));
		this.combo.layout.center();
		// Moves the rectangle's y origin up by reservedWidth, so with the default reserve of 20 a
		// y of 5 becomes -15.
		this.combo.layout = this.combo.layout.withY(this.combo.layout.origin.y - this.combo.reservedWidth);
	}
}
