/*
 * Handles the save button of the export settings dialog. It posts a window-closing event for the
 * button's window, then writes the chosen values into the dialog's settings map. The flags passed
 * in pick which groups of values are written.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class SettingsSaveListener implements ActionListener {
    /**
     * A bit mask; each set bit adds one group of keys to the result.
     */
    private int flags;
    private ExportSettingsDialog settings;
    
	SettingsSaveListener(ExportSettingsDialog s, int f) {
		settings = s;
		flags = f;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		Window window = (Window) ((JButton) e.getSource()).getRootPane().getParent();
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		// result becomes the same map object as settings, so the puts below change both.
		settings.result = settings.settings;
		// flag bits: 4 = size and resolution, 1 = draw selection, 2 = save ink
		if ((flags & 4) != 0) {
			settings.result.put("Width", new Integer(settings.widthPixels));
			settings.result.put("Height", new Integer(settings.heightPixels));
			settings.result.put("Resolution", new Integer(settings.resolution));
			settings.result.put("ExportWidthUnits", settings.widthUnits);
			settings.result.put("ExportHeightUnits", settings.heightUnits);
			settings.result.put("ExportResolutionUnits", settings.resolutionUnits);
		}
		if ((flags & 1) != 0) {
			settings.result.put("ExportDrawSelection", new Boolean(settings.drawSelection));
		}
		if ((flags & 2) != 0) {
			settings.result.put("ExportSaveInk", new Boolean(settings.saveInk));
		}
	}
}
