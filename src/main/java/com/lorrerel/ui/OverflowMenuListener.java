/*
 * Rebuilds the overflow popup on every press from the tabs beyond maxVisibleTabs, adding one
 * MoveTabAction per tab in order, and shows it at the press point. The popup is created once and
 * kept in the panel, where MoveTabAction reads item positions back.
 */
package com.lorrerel.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class OverflowMenuListener extends MouseAdapter
{

    public final void mousePressed(MouseEvent mouseevent)
    {
        if (panel.overflowMenu == null)
        {
            panel.overflowMenu = new JPopupMenu();
        }
        panel.overflowMenu.removeAll();
        for (int i = panel.maxVisibleTabs; i < panel.tabs.size(); i++)
        {
            MoveTabAction moveTabAction = new MoveTabAction(this, ((TabItem) panel.tabs.get(i)).getTitle2());
            JMenuItem menuItem = new JMenuItem(moveTabAction);
            panel.overflowMenu.add(menuItem);
        }

        panel.overflowMenu.show(mouseevent.getComponent(), mouseevent.getX(), mouseevent.getY());
    }

    final TabPanel panel;

    OverflowMenuListener(TabPanel panel)
    {
        this.panel = panel;
    }
}
