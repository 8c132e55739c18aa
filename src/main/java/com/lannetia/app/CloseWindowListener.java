package com.lannetia.app;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * This class provides a listener that closes the window containing the
 * button for which it is listening.
 */
final class CloseWindowListener implements ActionListener
{
    CloseWindowListener(ElementTextDialog parent) {
    }

    /**
     * Invoked when an action occurs.
     * Close the window just like the title bar close button.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // close this window
        JButton button = (JButton) e.getSource();
        // The button's root pane must sit directly in a Window, otherwise this cast fails.
        Window window = (Window) button.getRootPane().getParent();
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // Posting WINDOW_CLOSING runs the window's listeners and default close operation exactly
        // as the title bar button does. It is handled later from the queue, after this method
        // returns.
        queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    } // actionPerformed()
} // class CloseWindowListener
