/*
 * Scroll-pane layout that gives part of the horizontal scroll bar's row to an extra component
 * registered under the "HorizontalControl" key. After the standard layout runs, the control takes
 * its preferred width, capped at half the scroll bar, on the leading side.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneLayout;

public final class HorizontalControlLayout extends ScrollPaneLayout
	{
	private JComponent horizontalControl;

	public HorizontalControlLayout(final BorderedScrollPane scrollPane)
		{
		super();
		}

	public final void addLayoutComponent(final String key, final Component comp)
		{
		if ("HorizontalControl".equals(key))
			horizontalControl = (JComponent) addSingletonComponent(horizontalControl, comp);
		else
			super.addLayoutComponent(key, comp);
		}

	public final void layoutContainer(final Container parent)
		{
		super.layoutContainer(parent);

		final JScrollPane scrollPane = (JScrollPane) parent;

		if (horizontalControl != null)
			{
			final boolean leftToRight = scrollPane.getComponentOrientation().isLeftToRight();

			final Dimension preferredSize = horizontalControl.getPreferredSize();

			Dimension hsbSize = hsb.getSize();
			// Example: a preferred width of 300 with a 200-pixel scroll bar gives the control 100
			// pixels and leaves the bar 100.
			final int controlWidth = Math.min(preferredSize.width, hsbSize.width / 2);

			Rectangle hsbRect = hsb.getBounds();
			hsbRect.width -= controlWidth;

			final Rectangle controlRect = new Rectangle(hsbRect.x, hsbRect.y, controlWidth, hsbRect.height);

			// In left-to-right order the control sits at the left and the bar moves right;
			// otherwise the control moves past the shortened bar.
			if (leftToRight)
				hsbRect.x += controlWidth;
			else
				controlRect.x += hsbRect.width;

			hsb.setBounds(hsbRect);

			horizontalControl.setBounds(controlRect);

			if (AppContext.getInstance().hasPlainScrollBorders() && viewport != null)
				{
				final Rectangle b = viewport.getBounds();
				// With plain scroll borders, the viewport is widened by one pixel to the left.
				viewport.setBounds(new Rectangle(b.x - 1, b.y, b.width + 1, b.height));
				}
			}
		}

	public final void removeLayoutComponent(final Component comp)
		{
		if (comp == horizontalControl)
			horizontalControl = null;

		super.removeLayoutComponent(comp);
		}
	}
