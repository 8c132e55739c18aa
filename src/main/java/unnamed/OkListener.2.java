package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

/**
 * OK closes the dialog and writes the three current choices to the preference store, exposed as
 * savedPrefs.
 */
final class OkListener implements ActionListener {
    private ImportSettingsDialog dialog;

    OkListener(ImportSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        JButton button = (JButton)ev.getSource();
        // The button's root pane belongs to the dialog, so its parent is the window to close.
        Window window = (Window)button.getRootPane().getParent();
        EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        // 201 is WINDOW_CLOSING: asks the dialog to close
        WindowEvent windowEvent = new WindowEvent(window, 201);
        // The close event is only queued and runs after this handler returns, so the values below
        // are stored first.
        eventQueue.postEvent(windowEvent);
        dialog.savedPrefs = dialog.prefs;
        dialog.savedPrefs.put("NewDocument", new Boolean(dialog.newDocument));
        dialog.savedPrefs.put("ImportPMDomain", new Boolean(dialog.importPmDomain));
        dialog.savedPrefs.put("IncludeImplicitTopGroup", new Boolean(dialog.includeImplicitTopGroup));
    }
}
