/*
 * Paints TabPanel's visible tabs as equal-width 3D boxes, each with a possibly truncated title and
 * a close icon. Each TabItem is wrapped in a TabItem2 that stores the bounds and tooltip name
 * computed during painting, so tooltip lookup relies on an earlier paint. Index fields use -1 for
 * none and are package-private, so other classes in the package can drive selection, hover and
 * dragging. The bar itself only clears hoverIndex when tabs are inserted or removed. Sizes,
 * colours and the close icon come from the owning TabPanel.
 */
package com.lorrerel.ui;

import com.lorrerel.CharSequences;
import com.lorrerel.graphics.ColorRGB;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.JComponent;

final class TabBar extends JComponent
{
    public TabBar(TabPanel owner)
    {
        pressedIndex = -1;
        selectedIndex = -1;
        hoverIndex = -1;
        dragIndex = -1;
        dragging = false;
        items = new ArrayList();
        this.owner = owner;
        TabMouseHandler mouseHandler = new TabMouseHandler(this, owner);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);

        // A non-null tooltip registers the component with Swing's ToolTipManager, so
        // getToolTipText(MouseEvent) is asked for the text at each position.
        setToolTipText(" ");
    }

    /**
     * The hit area excludes the 4-pixel padding on each side and the close icon. For example, a
     * 120-wide tab with a 16-wide icon answers over 96 pixels, starting 4 pixels in. drawTab sets
     * a name only for truncated titles, so full titles show no tooltip.
     */
    public final String getToolTipText(MouseEvent mouseevent)
    {
        Point point = mouseevent.getPoint();
        for (int i = 0; i < items.size(); i++)
        {
            TabItem2 item = (TabItem2) items.get(i);
            Rectangle2D rect2d = item.getBounds();
            Rectangle2D.Double rect2 = new Rectangle2D.Double(rect2d.getMinX() + 4D, rect2d.getMinY(), (rect2d.getWidth() - 8D) - (double) owner.closeIcon.getIconWidth(), rect2d.getHeight());
            if (rect2.contains(point))
            {
                return item.getName();
            }
        }

        return null;
    }

    public final Dimension getMinimumSize()
    {
        return owner.minimumSize;
    }

    /**
     * Preferring the owner's maximum size lets the bar take all spare width in the horizontal Box.
     */
    public final Dimension getPreferredSize()
    {
        return owner.maximumSize;
    }

    public final Dimension getMaximumSize()
    {
        return owner.maximumSize;
    }

    public final void setSelectedIndex(int i)
    {
        selectedIndex = i;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final TabItem getSelectedTab()
    {
        // An index of -1 means no selection and gives null.
        return selectedIndex == -1 ? null : ((TabItem2) items.get(selectedIndex)).getComponent();
    }

    public final TabItem getHoverTab()
    {
        return hoverIndex == -1 ? null : ((TabItem2) items.get(hoverIndex)).getComponent();
    }

    public final int getTabCount()
    {
        return items.size();
    }

    public final void insertTab(TabItem tabItem, int index)
    {
        // Indices shift, so any hover index is cleared. An index outside 0..size is ignored.
        // selectedIndex is not adjusted here; TabPanel sets it after changing tabs.
        hoverIndex = -1;
        if (index >= 0 && index <= items.size())
        {
            TabItem2 tab = new TabItem2(owner, tabItem);
            items.add(index, tab);
        }
    }

    public final void removeTab(int index)
    {
        hoverIndex = -1;
        if (index >= 0 && index < items.size())
        {
            items.remove(index);
        }
    }

    public final boolean isOpaque()
    {
        return true;
    }

    private void drawTab(Graphics2D g, FontMetrics fontMetrics, TabItem2 tab, Rectangle2D rect, Color color)
    {
        g.setColor(color);
        g.fill3DRect((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight(), true);
        String fullTitle = tab.getComponent().getTitle2();
        // The space for the title is the tab width minus 8 pixels of padding and the close icon's
        // width.
        String title = CharSequences.truncateToWidth(fullTitle, g.getFont(), fontMetrics.getFontRenderContext(), (int) (rect.getWidth() - 8D - owner.closeIcon.getIconWidth()));
        // A truncated title keeps the full text for the tooltip
        tab.setName(fullTitle.equals(title) ? null : fullTitle);
        Rectangle2D textBounds = fontMetrics.getStringBounds(title, g);
        g.setColor(Color.BLACK);
        // A baseline at top + (height + ascent - descent) / 2 centres the glyphs: a height of 22,
        // ascent of 12 and descent of 3 give 15.
        g.drawString(title, (int) (rect.getX() + (rect.getWidth() - textBounds.getWidth()) / 2D), (int) (rect.getY() + (rect.getHeight() + (double) fontMetrics.getAscent() - (double) fontMetrics.getDescent()) / 2D));
        // The close icon sits 4 pixels from the right edge and is centred vertically.
        owner.closeIcon.paintIcon(this, g, (int) ((rect.getX() + rect.getWidth()) - 4D - (double) owner.closeIcon.getIconWidth()), (int) (rect.getY() + (rect.getHeight() - (double) owner.closeIcon.getIconHeight()) / 2D));
    }

    protected final void paintComponent(Graphics g)
    {
        Graphics2D g2d = (Graphics2D) g;
        Rectangle rectangle = getBounds();
        Color background = g2d.getBackground();
        FontMetrics fontMetrics = getFontMetrics(g2d.getFont());
        g2d.setColor(background);
        g2d.fillRect(0, 0, (int) rectangle.getWidth(), (int) rectangle.getHeight());
        // Tabs share the width equally: 600 pixels over 4 tabs gives 150 each. With no tabs, the
        // loop below doesn't run.
        double tabWidth = rectangle.getWidth() / (double) items.size();
        for (int i = 0; i < items.size(); i++)
        {
            TabItem2 tab = (TabItem2) items.get(i);
            Rectangle2D rectangle2d = new Rectangle2D.Double((double) i * tabWidth, 0.0D, tabWidth, rectangle.getHeight());
            // The stored bounds are the unshifted slot. The drag shifts below only affect drawing,
            // and the dragged tab's floating position is computed from these stored bounds.
            tab.setBounds(rectangle2d);
            // While dragging, the dragged tab is skipped here and painted last, on top. Tabs
            // between dragOrigin and dragIndex are drawn one slot over: with dragOrigin 1 and
            // dragIndex 3, tabs 1 and 2 move one slot right.
            if (dragging)
            {
                if (dragIndex == i)
                    continue;
                if (dragOrigin != dragIndex)
                {
                    double leftOffset = 0.0D;
                    if (dragIndex > i && dragOrigin <= i)
                        leftOffset = rectangle2d.getWidth();
                    else
                    if (dragIndex < i && dragOrigin >= i)
                        leftOffset = -rectangle2d.getWidth();
                    if (leftOffset != 0.0D)
                    {
                        double newLeft = rectangle2d.getX() + leftOffset;
                        rectangle2d = new Rectangle2D.Double(newLeft, rectangle2d.getY(), rectangle2d.getWidth(), rectangle2d.getHeight());
                    }
                }
            }
            Color tabColor;
            // Colours are derived from the background at first use and cached in the owner: the
            // pressed tab is brightened by 0.1, the selected tab brightened by 0.2, and others
            // darkened by 0.2. Later background changes don't recolour the tabs.
            if (pressedIndex == i)
            {
                if (owner.selectedColor == null)
                {
                    ColorRGB crgb = new ColorRGB(background);
                    ColorRGB brighter = crgb.brighten(0.10000000000000001D);
                    owner.selectedColor = brighter.toAwtColor();
                }
                tabColor = owner.selectedColor;
            } else
            if (selectedIndex == i)
            {
                if (owner.hoverColor == null)
                {
                    ColorRGB crgb = new ColorRGB(background);
                    ColorRGB brighter = crgb.brighten(0.20000000000000001D);
                    owner.hoverColor = brighter.toAwtColor();
                }
                tabColor = owner.hoverColor;
            } else
            {
                if (owner.normalColor == null)
                {
                    ColorRGB crgb = new ColorRGB(background);
                    ColorRGB darker = crgb.darken(0.20000000000000001D);
                    owner.normalColor = darker.toAwtColor();
                }
                tabColor = owner.normalColor;
            }
            drawTab(g2d, fontMetrics, tab, rectangle2d, tabColor);
        }

        if (dragging)
        {
            TabItem2 tab = (TabItem2) items.get(dragIndex);
            Rectangle2D rect = tab.getBounds();
            rect = new Rectangle2D.Double(rect.getX() + dragOffset, rect.getY(), rect.getWidth(), rect.getHeight());
            // The dragged tab is drawn in the selected-tab colour, at its slot plus dragOffset.
            drawTab(g2d, fontMetrics, tab, rect, owner.hoverColor);
        }
    }

    final TabPanel owner;
    /**
     * TabItem2 wrappers in display order, matching the first entries of the owner's tabs list.
     */
    ArrayList items;
    private int pressedIndex;
    int selectedIndex;
    int hoverIndex;
    int dragIndex;
    boolean dragging;
    Point dragStart;
    double dragOffset;
    double dragX;
    int dragOrigin;
}
