/*
 * Converts between a JTextPane's character attributes and plain maps, and keeps style menu items
 * in step with the pane. createMenuListener reads the pane's attributes each time a menu opens.
 * attach and detach record in attached which menus carry each listener, so it can be taken off
 * exactly those menus later.
 */
package com.lorrerel.app;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JTextPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;

/**
 * Styles of a text pane as maps from StyleConstants keys to values, and a menu listener that
 * ticks a window's style items (check items named by the key, e.g. "bold") from the pane's style
 * as the menu opens.
 */
public final class TextPaneSupport {
    /**
     * Shared by all windows; a listener has at most one entry, which each attach replaces.
     */
    private static final Map<MenuListener, List<JMenu>> attached = new HashMap<MenuListener, List<JMenu>>();

    private TextPaneSupport() {
    }

    public static String toDisplayText(String text) {
        return text == null ? "" : text;
    }

    /**
     * Applies the styles to the selection, or to what is typed next when nothing is selected.
     */
    public static void applyStyles(JTextPane pane, HashMap styles) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        for (Iterator i = styles.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            set.addAttribute(e.getKey(), e.getValue());
        }
        // false merges the set into the existing attributes, so styles missing from the map are
        // kept.
        pane.setCharacterAttributes(set, false);
    }

    public static void extractStyles(JTextPane pane, HashMap styles) {
        // These are the attributes of the run at the caret. Only names defined on that run are
        // listed, and map entries with other keys are left as they were.
        AttributeSet set = pane.getCharacterAttributes();
        for (Enumeration e = set.getAttributeNames(); e.hasMoreElements();) {
            Object key = e.nextElement();
            styles.put(key, set.getAttribute(key));
        }
    }

    public static MenuListener createMenuListener(final JTextPane pane, final boolean enabledWhenEmpty) {
        return new MenuListener() {
            public void menuSelected(MenuEvent e) {
                HashMap styles = new HashMap();
                extractStyles(pane, styles);
                for (Component c : ((JMenu) e.getSource()).getMenuComponents()) {
                    if (c instanceof JCheckBoxMenuItem && c.getName() != null) {
                        JCheckBoxMenuItem item = (JCheckBoxMenuItem) c;
                        Object value = null;
                        // Keys are matched by their string form, so StyleConstants.Bold matches an
                        // item named bold; if several keys match, the last one seen wins.
                        for (Object key : styles.keySet())
                            if (key.toString().equals(c.getName()))
                                value = styles.get(key);
                        // Only Boolean.TRUE ticks the item; a missing or non-Boolean value unticks
                        // it.
                        item.setSelected(Boolean.TRUE.equals(value));
                        // Items are usable only on an editable pane, and on an empty document only
                        // when enabledWhenEmpty is set.
                        item.setEnabled(pane.isEditable() && (enabledWhenEmpty || pane.getDocument().getLength() > 0));
                    }
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        };
    }

    public static void attachMenuListener(MenuListener listener, DocumentWindow window) {
        // Detaching first keeps a listener on one window's menus at a time. The frame must have a
        // menu bar; getMenu gives null for entries that are not menus, and those are skipped.
        detachMenuListener(listener);
        List<JMenu> menus = new ArrayList<JMenu>();
        for (int i = 0; i < window.getFrame().getJMenuBar().getMenuCount(); i++) {
            JMenu menu = window.getFrame().getJMenuBar().getMenu(i);
            if (menu != null) {
                menu.addMenuListener(listener);
                menus.add(menu);
            }
        }
        attached.put(listener, menus);
    }

    public static void detachMenuListener(MenuListener listener) {
        List<JMenu> menus = attached.remove(listener);
        if (menus != null)
            for (JMenu menu : menus)
                menu.removeMenuListener(listener);
    }
}
