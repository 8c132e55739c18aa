/*
 * Panel for a scroll pane viewport that always matches the viewport width, so content scrolls only
 * vertically. It moves 12 pixels per unit step and one visible page minus a unit per block step.
 * With fixedHeight true, it doesn't stretch to the viewport height.
 */
package com.lorrerel.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public final class ScrollablePanel extends JPanel implements Scrollable
{
    public ScrollablePanel(LayoutManager layout)
    {
        super(layout);
    }

    public ScrollablePanel()
    {
        super(new BorderLayout());
    }

    public final Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    public final int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return unitIncrement;
    }

    public final int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        int size = (orientation == SwingConstants.VERTICAL) ? visibleRect.height : visibleRect.width;
        // This keeps one unit of overlap: a 300-pixel-high view scrolls 288 pixels, so 12 pixels
        // of the previous page stay visible.
        return size - unitIncrement;
    }

    public final boolean getScrollableTracksViewportWidth()
    {
        return true;
    }

    public final boolean getScrollableTracksViewportHeight()
    {
        return !fixedHeight;
    }

    private int unitIncrement = 12;
    private boolean fixedHeight = true;
    private boolean opaque = false;
}
