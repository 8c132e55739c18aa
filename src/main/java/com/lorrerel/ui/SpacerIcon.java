/*
 * Blank icon whose reported size is always 16 pixels wide and 1 pixel high.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

final class SpacerIcon implements Icon
	{
	private final int			width;

	SpacerIcon(final int widthIn)
		{
		width = 16;
		}

	public final void paintIcon(final Component c, final Graphics g, final int x, final int y)
		{
		// Draws nothing; the icon only takes up space.
		}

	public final int getIconWidth()
		{
		return width;
		}

	public final int getIconHeight()
		{
		return 1;
		}
	}
