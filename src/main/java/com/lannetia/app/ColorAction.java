/*
 * Menu item for an action, holding a ColorRGB in a public field that other code may read.
 */
package com.lannetia.app;

import com.lorrerel.graphics.ColorRGB;

import javax.swing.Action;

final class ColorAction extends com.lorrerel.ui.AntialiasedMenuItem
{
	public ColorRGB color;
	
	public ColorAction(ViewActionMenus a, Action action, ColorRGB color)
	{
		super(action);
		this.color = color;
	}
}
