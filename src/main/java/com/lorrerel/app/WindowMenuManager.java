/*
 * Keeps a Window menu for each document window, listing the open document windows. The singleton
 * maps each menu to the window that owns it, in insertion order, and a WindowTitleListener for
 * each window keeps the labels current. addWindow and removeWindow update all menus together and
 * renumber them. Both return at once when AppContext reports no Window menu.
 */
package com.lorrerel.app;

import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.lorrerel.ui.AppContext;

import unnamed.NotificationCenter;
import unnamed.Observer;

public class WindowMenuManager
{
	/**
	 * Insertion order here sets the order of the items in a newly built menu.
	 */
	private Map<JMenu, DocumentWindow> menus = new LinkedHashMap<JMenu, DocumentWindow>();
	/**
	 * The title observer registered for each window, kept so that removeWindow can unregister it.
	 */
	private Map<DocumentWindow, Observer> listeners = new HashMap<DocumentWindow, Observer>();
	
	private static WindowMenuManager instance = new WindowMenuManager();
	
	public static WindowMenuManager getInstance() {
		return instance;
	}
	
	private WindowMenuManager() {
	}
	
	public final void addWindow(DocumentWindow window) {
		if (!AppContext.getInstance().hasWindowMenu()) return;

		JMenu windowMenu = window.getMenu();
		
		if (windowMenu != null) {
			// the new window's menu lists every window already registered
			for (DocumentWindow w : menus.values()) {
			    if (w.isDisposed()) continue;
			    windowMenu.add(createMenuItem(w));
			}

			menus.put(windowMenu, window);

			// Every menu, the new one included, now gets the new window appended, so the new
			// window's menu ends with its own item.
			for (Iterator<JMenu> mi = menus.keySet().iterator(); mi.hasNext();) {
				JMenu menu = (JMenu)mi.next();
				menu.add(createMenuItem(window));
				renumberItems(menu);
			}
			
			// That last item is the window's own entry, and it is made bold and checked in its own
			// menu only.
			WindowMenuItem menuItem = (WindowMenuItem)windowMenu.getMenuComponent(windowMenu.getMenuComponentCount() - 1);
			menuItem.setFont(menuItem.getFont().deriveFont(Font.BOLD));
			menuItem.selected = true;
			menuItem.model.selected = true;
			
			Observer observer = new WindowTitleListener(this, windowMenu);
			NotificationCenter.getDefault().addObserver(observer, "FRAME_TITLE_CHANGED", null, true);
			listeners.put(window, observer);
		}
	}
	
	public final void removeWindow(DocumentWindow window) {
		if (!AppContext.getInstance().hasWindowMenu()) return;

		JMenu removedMenu = null;

		for (JMenu menu : menus.keySet()) {
			// Only the first matching item in each menu is removed; the break ends the scan after
			// it.
			for (int wi = 0; wi < menu.getMenuComponentCount(); ++wi) {
				Component c = menu.getMenuComponent(wi);

				if (c instanceof WindowMenuItem) {
					WindowMenuItem menuItem = (WindowMenuItem)c;

					if (menuItem.isFor(window)) {
						menu.remove(menuItem);
						break;
					}
				}
			}

			DocumentWindow testWindow = (DocumentWindow)menus.get(menu);
			
			if (testWindow == window) {
				removedMenu = menu;
			}
			
			// Renumbering after a removal closes the gap. For example, removing the second of
			// three windows turns 1, 2, 3 into 1, 2.
			renumberItems(menu);
		}
		
		assert removedMenu != null;
		
		menus.remove(removedMenu);
		
		NotificationCenter.getDefault().removeObserver(listeners.get(window), "FRAME_TITLE_CHANGED", null);
	}
	
	private static void renumberItems(JMenu menu) {
		if (!AppContext.getInstance().numbersWindowMenu()) return;

		assert SwingUtilities.isEventDispatchThread();
		
		int mnemonicInt = 1;
		
		for (int wi = 0; wi < menu.getMenuComponentCount(); ++wi) {
			Component c = menu.getMenuComponent(wi);
			
			if (c instanceof WindowMenuItem) {
				WindowMenuItem menuItem = (WindowMenuItem)c;
				
				// Only window items are counted, so standard items and separators do not shift the
				// numbers. The first nine items get the digits 1 to 9 as label prefix and
				// mnemonic, and the tenth and later items get plain labels.
				int mnemomicNum = mnemonicInt++;
				
				if (mnemomicNum > 0 && mnemomicNum <= 9) {
					menuItem.mnemonic = Integer.toString(mnemomicNum);
				} else {
					menuItem.mnemonic = null;
				}
				
				// setText adds the mnemonic prefix, so the label is rebuilt from the document name
				// each time.
				menuItem.setText(menuItem.window.getDocumentName());
				
				if (menuItem.mnemonic != null) {
					menuItem.setMnemonic(menuItem.mnemonic.charAt(0));
				}
			}
		}
	}
	
	private JMenuItem createMenuItem(DocumentWindow window) {
		WindowMenuItem menuItem = new WindowMenuItem(this, window);
		return menuItem;
	}
	
	/**
	 * Adds Minimize, Zoom and a separator when AppContext enables Window menu actions. Each call
	 * makes new action instances.
	 */
	public static void addStandardItems(JMenu m) {
	    if (AppContext.getInstance().hasWindowMenuActions()) {
	        m.add(new MinimizeAction("app.menu.minimize", AppRes.INSTANCE));
	        m.add(new ZoomAction("app.menu.zoom", AppRes.INSTANCE));
	        m.addSeparator();
	    }
	}
}
