/*
 * Keeps a nesting count of wait-cursor requests for each root pane, so nested show/hide pairs set
 * the wait cursor once and restore the earlier cursor only when the outermost pair ends. Managers
 * live in a static map keyed by root pane. Creating a manager registers a WindowCloseCleaner on
 * the window, which removes the entry when the window closes. The class also loads two custom
 * splitter cursors from UIRes on first use and caches them.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

@SuppressWarnings("unchecked")
public class CursorManager {
  /**
   * Keyed by JRootPane. WindowCloseCleaner removes entries from this map, so it is package
   * visible.
   */
  static Map managers = new HashMap();
  private int waitCount = 0;
  private Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
  /**
   * The cursor that the root pane's parent had before the first wait. It is restored when the
   * count drops back to zero.
   */
  private Cursor savedCursor;
  private static Cursor horizSplitterCursor;
  private static Cursor vertSplitterCursor;

  private CursorManager() {
  }

  public static void showWaitCursor(JComponent comp) {
    CursorManager manager = getOrCreateManager(comp);
    enterWait(manager, comp);
  }

  public static void hideWaitCursor(JComponent comp) {
    // Hiding only looks up an existing manager. If none exists, for example because creation
    // failed, nothing happens. For ActionCheckBoxMenuItem, getRootPane is overridden to the same
    // lookup that creation uses.
    CursorManager manager = findManager(comp);
    exitWait(manager, comp);
  }

  public static void showWaitCursor(RootPaneContainer container) {
    JRootPane rootPane = container.getRootPane();
    CursorManager manager = getOrCreateManager(rootPane);
    enterWait(manager, rootPane);
  }

  public static void hideWaitCursor(RootPaneContainer container) {
    JRootPane rootPane = container.getRootPane();
    CursorManager manager = findManager(rootPane);
    exitWait(manager, rootPane);
  }

  private static void enterWait(CursorManager manager, JComponent comp) {
    if (manager != null) {
      // Only the outermost request saves and replaces the cursor. For the sequence show, show,
      // hide, hide the count goes 0→1 (save), 2, 1, 0 (restore).
      if (manager.waitCount == 0) {
        Component parent = AntialiasedMenuItem.findRootPane(comp).getParent();
        manager.savedCursor = parent.getCursor();
        parent.setCursor(manager.waitCursor);
      }
      manager.waitCount++;
    }
  }

  private static void exitWait(CursorManager manager, JComponent comp) {
    if (manager != null) {
      manager.waitCount--;
      assert manager.waitCount >= 0 : "Cursor too low at " + manager.waitCount;
      if (manager.waitCount <= 0) {
        Component parent = AntialiasedMenuItem.findRootPane(comp).getParent();
        parent.setCursor(manager.savedCursor);
        // Clamping to zero means the next show saves the cursor again even if hides outnumbered
        // shows while assertions were off.
        manager.waitCount = 0;
      }
    }
  }

  private static CursorManager getOrCreateManager(JComponent comp) {
    try {
      JRootPane rootPane = AntialiasedMenuItem.findRootPane(comp);
      if (!managers.containsKey(rootPane)) {
        CursorManager manager = new CursorManager();
        WindowCloseCleaner windowCloseCleaner = new WindowCloseCleaner();
        ((Window) rootPane.getParent()).addWindowListener(windowCloseCleaner);
        managers.put(rootPane, manager);
      }
      return (CursorManager) managers.get(rootPane);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  private static CursorManager findManager(JComponent comp) {
    return (CursorManager) managers.get(comp.getRootPane());
  }

  private static Cursor loadCursor(String baseName) {
    // Reads the keys baseName.iconPath, .x, .y and .name. The hot spot is in image pixels.
    Image image = UIRes.INSTANCE.loadImage(UIRes.INSTANCE.getString(baseName + ".iconPath"));
    Point hotSpot = new Point(UIRes.INSTANCE.getInt(baseName + ".x"), UIRes.INSTANCE.getInt(baseName + ".y"));
    String name = UIRes.INSTANCE.getString(baseName + ".name");
    return Toolkit.getDefaultToolkit().createCustomCursor(image, hotSpot, name);
  }

  public static Cursor getHorizSplitterCursor() {
    // Loaded on the first call and reused afterwards.
    if (horizSplitterCursor == null) {
      horizSplitterCursor = loadCursor("cursor.horizSplitter");
    }
    return horizSplitterCursor;
  }

  public static Cursor getVertSplitterCursor() {
    if (vertSplitterCursor == null) {
      vertSplitterCursor = loadCursor("cursor.vertSplitter");
    }
    return vertSplitterCursor;
  }

}
