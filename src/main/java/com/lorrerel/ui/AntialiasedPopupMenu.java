/*
 * Popup menu that paints with quality hints and treats a null action as a request for a separator,
 * which AppContext supplies.
 */
package com.lorrerel.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import com.lorrerel.graphics.GraphicsUtils;

public final class AntialiasedPopupMenu extends JPopupMenu
	{
	protected final void paintComponent(final Graphics g)
		{
		GraphicsUtils.enableQualityHints((Graphics2D) g);
		super.paintComponent(g);
		}

	public final JMenuItem add(final Action a)
		{
		// Returns null in the separator case.
		if (a == null)
			{
			addSeparator();
			return null;
			}
		else
			{
			return super.add(a);
			}
		}

	public final void addSeparator()
		{
		AppContext.getInstance().addSeparator(this);
		}
	}
