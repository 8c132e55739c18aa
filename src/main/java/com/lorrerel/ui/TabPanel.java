/*
 * Keeps an ordered list of all tab items, mirrors the first maxVisibleTabs of them in a TabBar,
 * and offers the rest through an arrow button whose popup moves a chosen tab to the front. New
 * tabs always go to the front and push the last visible one into the overflow; removing a visible
 * tab pulls the first overflow tab back. Listeners receive "select" ActionEvents from addTab (when
 * activate is set), removeTab and the overflow popup.
 */
package com.lorrerel.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class TabPanel extends JPanel
{
    protected ArrayList tabs = new ArrayList();
    protected TabBar tabBar;
    protected Icon closeIcon;
    protected int maxVisibleTabs = 5;
    /**
     * This is also the preferred size, so the strip stretches horizontally at a fixed height of 22
     * pixels.
     */
    protected Dimension maximumSize = new Dimension(10000, 22);
    protected Dimension minimumSize = new Dimension(100, 22);
    protected JPopupMenu overflowMenu;
    private ArrayList listeners = new ArrayList();

    private CompactButton overflowButton;
    private Box row;
    /**
     * Tab colours, filled in lazily by TabBar from its background.
     */
    Color selectedColor;
    Color hoverColor;
    Color normalColor;

    public TabPanel()
    {
        super(new BorderLayout());
        row = new Box(BoxLayout.X_AXIS);

        tabBar = new TabBar(this);
        row.add(tabBar);
        row.add(Box.createHorizontalGlue());
        overflowButton = new CompactButton();
        overflowButton.setIcon(UIRes.INSTANCE.loadIcon(UIRes.INSTANCE.getString("icon.down.arrow")));
        overflowButton.setCustomInsets(new Insets(4, 4, 4, 4));
        overflowButton.setPreferredSize(new Dimension(22, 22));
        overflowButton.setVisible(false);
        overflowButton.addMouseListener(new OverflowMenuListener(this));
        row.add(overflowButton);
        add(row, BorderLayout.CENTER);
        closeIcon = UIRes.INSTANCE.loadIcon(UIRes.INSTANCE.getString("icon.generic.close.box"));
    }

    public Dimension getMinimumSize()
    {
        return minimumSize;
    }

    public Dimension getPreferredSize()
    {
        return maximumSize;
    }

    public Dimension getMaximumSize()
    {
        return maximumSize;
    }

    public final int getTabCount()
    {
        return tabBar.getTabCount();
    }

    public final TabItem getSelectedTab()
    {
        return tabBar.getSelectedTab();
    }

    public final TabItem getHoverTab()
    {
        return tabBar.getHoverTab();
    }

    /**
     * A listener equal to one already registered is ignored.
     */
    public final void addActionListener(ActionListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    protected final void fireAction(String message)
    {
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, message);
        ActionListener listener;
        // The update clause calls each listener after the body has fetched it, so every listener
        // gets the same event in registration order.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.actionPerformed(e))
        {
            listener = (ActionListener) iterator.next();
        }

    }

    /**
     * Always inserts at index 0 and selects it on the bar; activate only decides whether an event
     * is fired. With 5 of 5 tabs visible, the bar briefly holds 6, and the tab at index 5 is
     * dropped back into the overflow while remaining in tabs.
     */
    public final void addTab(TabItem item, boolean activate)
    {
        int insertIndex = 0;
        assert insertIndex <= tabBar.getTabCount() :
                (new StringBuilder()).append("Tab index ").append(insertIndex).append(" out of max range ").append(
                        tabBar.getTabCount()).toString();
        tabs.add(insertIndex, item);
        if (maxVisibleTabs > 0)
        {
            tabBar.insertTab(item, insertIndex);
            tabBar.setSelectedIndex(insertIndex);
            tabBar.repaint();
            if (tabs.size() > maxVisibleTabs)
            {
                tabBar.removeTab(maxVisibleTabs);
            }
        }
        if (tabs.size() > maxVisibleTabs)
        {
            overflowButton.setVisible(true);
        }
        if (activate)
        {
            fireAction("select");
        }
        invalidate();
    }

    public final void removeTab(TabItem item, boolean activate)
    {
        int index;
        // An item that isn't in the panel is ignored.
        if ((index = tabs.indexOf(item)) == -1)
        {
            return;
        }

        assert index >= 0 && index < tabs.size();
        int indexToSelect = tabBar.getSelectedIndex();
        tabs.remove(index);
        if (index < maxVisibleTabs)
        {
            tabBar.removeTab(index);
            // After tabs.remove, the first overflow tab sits at maxVisibleTabs - 1 and fills the
            // freed last slot. With 5 visible and 7 tabs, removing tab 2 moves the former tab 5
            // onto the bar.
            if (tabBar.getTabCount() == maxVisibleTabs - 1 && tabs.size() >= maxVisibleTabs)
            {
                tabBar.insertTab((TabItem) tabs.get(maxVisibleTabs - 1), maxVisibleTabs - 1);
            }
            // The selection keeps its index, so removing a tab before it passes the selection to
            // the tab that slid into place. Only when the index falls past the end does it step
            // back: with 4 tabs and the selected tab 3 removed, tab 2 is selected.
            if (indexToSelect >= tabBar.getTabCount())
            {
                if (--indexToSelect < 0 && tabBar.getTabCount() > 0)
                {
                    indexToSelect = tabBar.getTabCount() - 1;
                }
                tabBar.setSelectedIndex(indexToSelect);
            }
            tabBar.repaint();
        }
        // The overflow button is hidden once all remaining tabs fit.
        if (tabs.size() <= maxVisibleTabs)
        {
            overflowButton.setVisible(false);
        }
        // The selection may have changed, so listeners are always notified
        fireAction("select");
        invalidate();
    }


}
