/*
 * Handles OK in the export settings dialog: it closes the window and stores the three check box
 * flags in the dialog's result.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JRootPane;

final class OkButtonListener implements ActionListener {
    
    private ExportSettingsDialog2 dialog;

    OkButtonListener(ExportSettingsDialog2 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        JButton source = ((JButton)e.getSource());
        JRootPane rootPane = source.getRootPane();
        Window window = (Window)rootPane.getParent();
        EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // postEvent only queues the closing event, which is handled after this method returns, so
        // the result is filled in before the dialog closes.
        eventQueue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        // result refers to the same ExportOptions object as settings, so the three puts change
        // that object.
        dialog.result = dialog.settings;
        dialog.result.put("ExportDrawSelection", new Boolean(dialog.drawSelection));
        dialog.result.put("ExportIncludeHeaderFooter", new Boolean(dialog.includeHeaderFooter));
        dialog.result.put("ExportSaveInk", new Boolean(dialog.saveInk));
    }
    
}
