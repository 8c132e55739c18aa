/*
 * Static Swing helpers for text fields, layout, window placement, key bindings and messages.
 * Several of them install this package's listeners and actions: EnabledBackgroundListener for
 * enabled changes, WindowCloseAction for Escape plus an optional extra key, and the caret actions
 * for LEFT and RIGHT. Others label AWT event IDs, wrap components in BorderLayout panels, and show
 * a message whose suppression is remembered in user Preferences.
 */
package com.lorrerel.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class UiUtils {
  /**
   * Read once at class load, so a later look-and-feel change is not picked up.
   */
  final static Color LABEL_BACKGROUND = UIManager.getDefaults().getColor("Label.background");
  static Color TEXT_FIELD_BACKGROUND = UIManager.getDefaults().getColor("TextField.background");

  private UiUtils() {
  }

  public static void installEnabledBackgroundListener(JTextComponent c) {
    EnabledBackgroundListener l = new EnabledBackgroundListener(c);
    // Only later changes of "enabled" recolor the component; its current background is left as it
    // is.
    c.addPropertyChangeListener("enabled", l);
  }

  public static String getEventName(AWTEvent ev) {
    // Key labels are padded to the same 12 characters; an unlisted ID gives, for example, "Unknown
    // ID: 100".
    switch (ev.getID()) {
      // all keystrokes
      case 400:
        return "KEY_TYPED   ";
      case 401:
        return "KEY_PRESSED ";
      case 402:
        return "KEY_RELEASED";

      // all window events
      case 201:
        return "WINDOW_CLOSING";
      case 202:
        return "WINDOW_CLOSED";
      case 203:
        return "WINDOW_ICONIFIED";
      case 204:
        return "WINDOW_DEICONIFIED";
      case 205:
        return "WINDOW_ACTIVATED";
      case 206:
        return "WINDOW_DEACTIVATED";
      case 207:
        return "WINDOW_GAINED_FOCUS";

      // all mouse events
      case 500:
        return "MOUSE_CLICKED";
      case 501:
        return "MOUSE_PRESSED";
      case 502:
        return "MOUSE_RELEASED";
      case 503:
        return "MOUSE_MOVED";
      case 504:
        return "MOUSE_ENTERED";
      case 505:
        return "MOUSE_EXITED";
      case 506:
        return "MOUSE_DRAGGED";
      case 507:
        return "MOUSE_WHEEL";

      default:
        return "Unknown ID: " + ev.getID();
    }
  }

  /**
   * Wraps the component in a BorderLayout panel, centered, and adds that
   * panel to the box.
   */
  public static void addCentered(Box b, JComponent comp) {
    // In the CENTER slot, comp fills whatever size the box gives the wrapper.
    JPanel p = new JPanel(new BorderLayout());
    p.add(comp, BorderLayout.CENTER);
    b.add(p);

  }

  public static void centerOnScreen(Window w) {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension d = toolkit.getScreenSize();
    // Uses the window's current size, so call this after sizing; an 800x600 window on a 1920x1080
    // screen goes to (560, 240), and a window larger than the screen gets negative coordinates.
    w.setLocation((d.width - w.getWidth()) / 2, (d.height - w.getHeight()) / 2);
  }

  public static void bindActions(JDialog dialog, Action[] actions) {
    JComponent c = (JComponent) dialog.getContentPane();
    InputMap im = c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap am = c.getActionMap();

    // binds the first two actions only
    for (int i = 0; i < 2; i++) {
      Action action = actions[i];

      KeyStroke keyStroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);

      // Actions without an accelerator stay unbound; NAME links the input map to the action map,
      // so equal names overwrite each other.
      if (keyStroke != null) {
        Object actionName = action.getValue(Action.NAME);
        am.put(actionName, action);
        im.put(keyStroke, actionName);
      }
    }
  }

  public static void installDialogCloseKey(JDialog dialog, KeyStroke extraKeyStroke) {
    JComponent c = (JComponent) dialog.getContentPane();
    installCloseKeyBinding(dialog, c, dialog.getDefaultCloseOperation(), extraKeyStroke);
  }

  public static void installFrameCloseKey(JFrame frame, KeyStroke extraKeyStroke) {
    JComponent c = (JComponent) frame.getContentPane();
    installCloseKeyBinding(frame, c, frame.getDefaultCloseOperation(), extraKeyStroke);
  }

  private static void installCloseKeyBinding(Window window, JComponent c,
      int defaultCloseOperation,
      KeyStroke keyStroke) {
    InputMap im = c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    ActionMap am = c.getActionMap();

    // The close operation is copied now, so later setDefaultCloseOperation calls do not change
    // this binding.
    Action action = new WindowCloseAction(defaultCloseOperation, window);
    KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    String actionName = "CloseDialog";

    if (keyStroke != null) {
      im.put(keyStroke, actionName);
    }

    // Escape is always bound, and both keys share the one "CloseDialog" action.
    im.put(escapeKey, actionName); // escape key
    am.put(actionName, action);
  }

  public static JPanel wrapInBorderPanel(JComponent c, String where) {
    JPanel p = new JPanel(new BorderLayout());

    // Compared by reference to the BorderLayout constants; a value that matches none of them
    // returns an empty panel without c.
    if (BorderLayout.NORTH == where) {
      p.add(c, BorderLayout.NORTH);
      p.add(Box.createVerticalGlue(), BorderLayout.SOUTH);
    } else if (BorderLayout.SOUTH == where) {
      p.add(c, BorderLayout.SOUTH);
      p.add(Box.createVerticalGlue(), BorderLayout.NORTH);
    } else if (BorderLayout.EAST == where) {
      p.add(c, BorderLayout.EAST);
      p.add(Box.createVerticalGlue(), BorderLayout.WEST);
    } else if (BorderLayout.WEST == where) {
      p.add(c, BorderLayout.WEST);
      p.add(Box.createVerticalGlue(), BorderLayout.EAST);
    }

    return p;
  }

  public static void showSuppressibleMessage(Component parent, String title, String msg, Icon icon,
      String key, Class clazz) {
    Preferences prefs = Preferences.userNodeForPackage(clazz);
    // For key "welcome", the flag lives at "welcome.suppressed" in the preferences node for
    // clazz's package.
    String suppressKey = key + ".suppressed";
    String suppressed = prefs.get(suppressKey, "");

    // Only the exact value "Yes" suppresses the dialog.
    if (!suppressed.equals("Yes")) {
      JCheckBox box = new JCheckBox(UIRes.INSTANCE.getString("dontShowThisMessageAgain"));
      Object[] messageList = {
          msg + "\n ", box
      };
      JOptionPane.showMessageDialog(parent, messageList, title, JOptionPane.INFORMATION_MESSAGE,
          icon);

      // The box is read after the modal dialog closes; if sync fails, the error is printed and the
      // flag stays set in memory.
      if (box.isSelected()) {
        prefs.put(suppressKey, "Yes");

        try {
          prefs.sync();
        } catch (BackingStoreException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static void installCaretNavigation(JTextComponent component) {
    // extend LEFT with caret-to-start, which delegates to previous behavior
    Object leftKey = component.getInputMap().get(KeyStroke.getKeyStroke("LEFT"));
    // Read before LEFT is rebound below; with no earlier binding the delegate is null, and
    // CaretToStartAction then ignores it.
    Action leftDelegate = component.getActionMap().get(leftKey);
    Object caretToStartKey = "caret-to-start";
    component.getInputMap().put(KeyStroke.getKeyStroke("LEFT"), caretToStartKey);
    component.getActionMap().put(caretToStartKey,
        new CaretToStartAction(component, leftDelegate));

    // extend RIGHT with caret-to-end, which delegates to previous behavior
    Object rightKey = component.getInputMap().get(KeyStroke.getKeyStroke("RIGHT"));
    // Same order for RIGHT: the previous action is captured before the rebinding.
    Action rightDelegate = component.getActionMap().get(rightKey);
    Object caretToEndKey = "caret-to-end";
    component.getInputMap().put(KeyStroke.getKeyStroke("RIGHT"), caretToEndKey);
    component.getActionMap().put(caretToEndKey,
        new CaretToEndAction(component, rightDelegate));
  }
}
