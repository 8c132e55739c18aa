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
    
	OkListener(OpmlExportDialog d) {
		dialog = d;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		Window window = (Window) ((JButton)e.getSource()).getRootPane().getParent();
		EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		// The close is only queued, so exportOptions is set before the dialog actually closes.
		queue.postEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		dialog.exportOptions = new OpmlExportOptions();
		// These are Boolean values, unlike the Strings that loadPreferences stores.
		dialog.exportOptions.put("OPMLExportForward", dialog.forward);
        dialog.exportOptions.put("OPMLExportUnicode", dialog.unicode);
        dialog.exportOptions.put("OPMLExportIncludeEquation", dialog.includeEquation);
	}
}
