/*
 * Adds a transparent panel to a window's popup layer, and callers place inline popup components in
 * it. Other code asks isInside, isActionRegistered and isTypeRegistered to decide whether a mouse
 * press should leave the popup open. Style calls find the focused text pane inside the panel and
 * pass it to the UiBridge text handler. dismiss empties the panel and can notify the close
 * listener.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A layer above a window's content for inline popups. Presses on its content, on registered
 * buttons, actions or component types keep it open; text styles go to the text pane in it.
 */
public class PopupOverlay {
	private static boolean globalEnabled;
	/**
	 * With a null layout, callers must set the bounds of every component they add.
	 */
	private final JPanel content = new JPanel(null);
	private final List<AbstractButton> buttons = new ArrayList<AbstractButton>();
	private final Set<Action> actions = new HashSet<Action>();
	private final Set<Class> types = new HashSet<Class>();
	private CloseListener closeListener;
	private UiBridge textHandler;

	public PopupOverlay(RootPaneContainer container) {
		// The panel is not opaque, so the window's content stays visible around the popups.
		content.setOpaque(false);
		// POPUP_LAYER lies above the default, palette and modal layers, so popups draw over the
		// window's content.
		container.getLayeredPane().add(content, JLayeredPane.POPUP_LAYER);
	}

	public static boolean isGlobalEnabled() {
		return globalEnabled;
	}

	public JComponent getContentComponent() {
		return content;
	}

	public void registerButton(AbstractButton button) {
		buttons.add(button);
	}

	public void registerAction(Action action) {
		actions.add(action);
	}

	public void registerType(Class type) {
		types.add(type);
	}

	public boolean isActionRegistered(Action action) {
		// A null action never counts. Without this check, any registered button that has no action
		// would match.
		if (action == null) {
			return false;
		}
		for (AbstractButton button : buttons) {
			// A button counts through the action it holds when asked, so giving a button a new
			// action changes the answer.
			if (button != null && button.getAction() == action) {
				return true;
			}
		}
		return actions.contains(action);
	}

	public boolean isTypeRegistered(Class type) {
		for (Class registered : types) {
			// isAssignableFrom also accepts subclasses, so registering a type covers every
			// component type derived from it.
			if (registered.isAssignableFrom(type)) {
				return true;
			}
		}
		return false;
	}

	public boolean isInside(Component component) {
		// isDescendingFrom counts the content panel itself as inside.
		return component != null && SwingUtilities.isDescendingFrom(component, content);
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public void setTextHandler(UiBridge textHandler) {
		this.textHandler = textHandler;
	}

	public void applyStyle(HashMap style) {
		JTextPane pane = getTextPane();
		if (pane != null) {
			// The text handler must be set before a style call reaches a focused pane.
			textHandler.applyPaneSettings(pane, style);
		}
	}

	public void removeStyle(HashMap style) {
		JTextPane pane = getTextPane();
		if (pane != null) {
			textHandler.clearPaneSettings(pane, style);
		}
	}

	/** The focused text pane inside the overlay, or null. */
	private JTextPane getTextPane() {
		Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		// When focus is outside the overlay or not on a text pane, the style calls do nothing.
		return focus instanceof JTextPane && isInside(focus) ? (JTextPane) focus : null;
	}

	/**
	 * Removes the content; with notify, the close listener is told.
	 */
	public void dismiss(boolean notify) {
		// The panel is repainted only when something was removed. Notification does not depend on
		// whether anything was removed.
		if (content.getComponentCount() != 0) {
			content.removeAll();
			content.repaint();
		}
		if (notify && closeListener != null) {
			closeListener.onClose();
		}
	}
}
