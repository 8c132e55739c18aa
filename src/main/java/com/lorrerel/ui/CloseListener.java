/*
 * A single callback with no arguments, so the listener learns only that the close happened.
 */
package com.lorrerel.ui;

/**
 * Told when a PopupOverlay closes.
 */
public interface CloseListener {
	void onClose();
}
