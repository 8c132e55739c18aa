/*
 * Writes the document's notes as UTF-8 plain text. The first line holds the file name, plus a
 * parenthesised notice on unlicensed copies, followed by a blank line. Each note then gets a
 * header line (element, four spaces, description and any hidden marker, then a colon), its text,
 * and a blank line. An error opening the stream shows a message dialog over the editor frame.
 */
package unnamed;

import com.lorrerel.OutputStreamSource;
import com.lorrerel.app.AbstractApplication;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLRes;
import com.lannetia.app.GraphElementEntry;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public final class TextExporter implements Exporter {
	private final FLDocument document;
    private ResourceBundle bundle;
	
	public TextExporter(FLDocument doc) {
        super();
        bundle = FLRes.INSTANCE.bundle;
		document = doc;
	}

	@Override
	public final void write(OutputStreamSource out) {
		try {
            // Written as UTF-8, like the DOT and OPML files.
            PrintWriter textStream = new PrintWriter(new OutputStreamWriter(out.openOutputStream(), "UTF-8"));
			textStream.print(document.getController().getFileName());
			Edition.getInstance();
			boolean licensed = AbstractApplication.getInstance().isLicensed();
            if (!licensed) {
				String watermark = licensed ? Edition.getInstance().getEditionLabel() : FLRes.INSTANCE.getString("fl.trial.days.left") + ":";
				textStream.print(" (" + watermark + ")");
			}
			// Ends the title line and leaves one blank line.
			textStream.print("\n\n");
			List notes = document.getNoteList(false);
			String hidden = " (" + bundle.getString("fl.hidden") + ")";
			for (Iterator i = notes.iterator(); i.hasNext(); ) {
				GraphElementEntry gee = (GraphElementEntry) i.next();
				String suffix = (gee.document().isDetached(gee.element()) ? hidden : "");
				// For element X with description D and label L, this prints "X    D:", then L,
				// then a blank line.
				textStream.print(gee.element() + "    " + gee.describe() + suffix + ":\n" + gee.getLabel() + "\n\n");
			}
			// flush pushes the buffered text out; PrintWriter reports no IOException on print, so
			// the catch below covers opening the stream and the encoding.
			textStream.flush();
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getFrame(), FLRes.INSTANCE.getStringOr("fl.file.error.export.text", "There was a file-related error while exporting text."));
		}
	}
}
