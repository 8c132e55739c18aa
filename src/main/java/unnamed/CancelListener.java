/*
 * Closes the window holding the clicked button by posting a window-closing event, so the window's
 * own close handling runs later on the event thread.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class CancelListener implements ActionListener {
    CancelListener(ImportSettingsDialog dialog) {
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        JButton button = (JButton)ev.getSource();
        // The cast assumes the button's root pane sits directly in a top-level window.
        Window window = (Window)button.getRootPane().getParent();
        EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // 201 is WINDOW_CLOSING: asks the dialog to close
        WindowEvent windowEvent = new WindowEvent(window, 201);
        eventQueue.postEvent(windowEvent);
    }
}
