/*
 * Menu action that moves a hidden overflow tab to the front of the tab bar and selects it, keeping
 * TabPanel's full list in the same order as the bar.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

final class MoveTabAction extends AbstractAction
{

    public final void actionPerformed(ActionEvent e)
    {
        JMenuItem menuItem = (JMenuItem) e.getSource();
        // Menu items are listed starting at maxVisibleTabs, so with 5 visible tabs the third item
        // (position 2) is tab 7.
        int i = owner.panel.overflowMenu.getComponentIndex(menuItem);
        int itemIndex = i + owner.panel.maxVisibleTabs;
        TabItem item = (TabItem) owner.panel.tabs.get(itemIndex);
        // The dropped tab stays in tabs and shifts to index maxVisibleTabs, the first overflow
        // entry.
        owner.panel.tabBar.removeTab(owner.panel.maxVisibleTabs - 1);
        owner.panel.tabBar.insertTab(item, 0);
        owner.panel.tabBar.setSelectedIndex(0);
        owner.panel.tabBar.repaint();
        owner.panel.tabs.remove(itemIndex);
        owner.panel.tabs.add(0, item);
        owner.panel.fireAction("select");
    }

    private OverflowMenuListener owner;

    MoveTabAction(OverflowMenuListener m, String name)
    {
        super(name);
        owner = m;
    }
}
