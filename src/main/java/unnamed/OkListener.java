/*
 * Handles the OK button for two dialogs. It posts a window-closing event for the button's window,
 * then stores the chosen settings on whichever dialog it was built for. The import dialog's flags
 * go into its saved preference map; for the export dialog, a fresh options map is built from its
 * three flags.
 */
package unnamed;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

final class OkListener implements ActionListener {
    private OpmlExportDialog dialog;
    private ImportSettingsDialog importDialog;
    
	OkListener(OpmlExportDialog d) {
		dialog = d;
	}

    /**
     * Each constructor sets only its own field, so exactly one of dialog and importDialog is
     * non-null.
     */
    OkListener(ImportSettingsDialog dialog) {
        this.importDialog = dialog;
    }
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		Window window = (Window) ((JButton)e.getSource()).getRootPane().getParent();
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        if (importDialog != null) {
            // The close event runs after this handler returns, so the values below are stored first.
            importDialog.savedPrefs = importDialog.prefs;
            importDialog.savedPrefs.put("NewDocument", new Boolean(importDialog.newDocument));
            importDialog.savedPrefs.put("ImportPMDomain", new Boolean(importDialog.importPmDomain));
            importDialog.savedPrefs.put("IncludeImplicitTopGroup", new Boolean(importDialog.includeImplicitTopGroup));
            return;
        }
		// The new map starts with defaults and each key is then overwritten. Cancel never reaches
		// this line, so exportOptions stays null after a cancelled dialog.
		dialog.exportOptions = new OpmlExportOptions();
		dialog.exportOptions.put("OPMLExportForward", dialog.forward);
        dialog.exportOptions.put("OPMLExportUnicode", dialog.unicode);
        dialog.exportOptions.put("OPMLExportIncludeEquation", dialog.includeEquation);
	}
}
