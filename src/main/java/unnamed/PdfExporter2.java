package unnamed;

import com.lorrerel.OutputStreamSource;
import com.lorrerel.app.AbstractApplication;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;
import com.lannetia.app.GraphElementEntry;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Writes each note as a two-column heading with its label below. A watermark and a name/page
 * header are drawn on every page.
 */
public final class PdfExporter2 extends DocumentRenderer implements Exporter {
	private final FLDocument document;
    private ResourceBundle bundle;
    private FontSpec3 bodyFont;
    private FontSpec3 headingFont;
    private FontSpec3 captionFont;
    private FontSpec3 pageNumberFont;
    private String appName;
	
	public PdfExporter2(FLDocument doc) {
        super();
        bundle = FLRes.INSTANCE.bundle;
		document = doc;
		// family, size, style
		bodyFont = new FontSpec3(1, 12f, 0);
		headingFont = new FontSpec3(1, 12f, 1);
		captionFont = new FontSpec3(1, 10f, 1);
		pageNumberFont = new FontSpec3(1, 12f, 2);
		appName = Edition.getInstance().getEditionLabel().toUpperCase();
	}

	@Override
	public final void write2(OutputStreamSource out) throws CloneNotSupportedException, PdfException {
		PdfDocument pdfDoc = new PdfDocument();
		PdfWriter writer;
		try {
			// If opening the stream fails, the user gets a message and nothing is written; the
			// document was never opened, so it is not closed.
			writer = PdfWriter.create(pdfDoc, out.openOutputStream());
			writer.render(this);
            pdfDoc.setPageSetup(PdfPageSetup.DEFAULT);
			pdfDoc.open();
		}
		catch (java.io.IOException e) {
			JOptionPane.showMessageDialog(((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getFrame(), FLRes.INSTANCE.getStringOr("fl.file.error.export.pdf", "There was a file-related error while exporting to PDF."));
			return;
		}
		try {
			List notes = document.getNoteList(false);

			// Built once and appended to the description of every entry whose document() is true.
			String hidden = " (" + bundle.getString("fl.hidden") + ")";
			
			for (Iterator i = notes.iterator(); i.hasNext(); ) {
				// Left cell: the element. Right cell: its description. A new table is built for
				// each note.
				PdfTable titleTable = new PdfTable(2);
				titleTable.setWidthPercent(100f);
				titleTable.setSpacingBefore(0f);
				titleTable.setSpacingAfter(0f);
                titleTable.getDefaultCell().setPadding(0f);
				GraphElementEntry gee = (GraphElementEntry) i.next();
				TextChunk chk1 = new TextChunk(String.valueOf(gee.element()), headingFont);
				titleTable.add(new PdfElementWrapper(chk1));
				// right-align the description cell
				titleTable.getDefaultCell().setAlignment(2);
				String suffix = (gee.document().isDetached(gee.element()) ? hidden : "");
				TextChunk chk2 = new TextChunk(gee.describe() + suffix, captionFont);
				titleTable.add(new PdfElementWrapper(chk2));

				pdfDoc.add(titleTable);

				// The label is trimmed so leading or trailing blank lines do not push the
				// paragraph apart.
				TextChunk chk3 = new TextChunk(gee.getLabel().trim(), bodyFont);
				PdfParagraph para = new PdfParagraph(chk3);
				para.setSpacingBefore(0f);
				para.setSpacingAfter(20f);
				// justified
				para.setAlignment(3);
				pdfDoc.add(para);
			}
		}
		finally {
			// Closing in finally ends the document even when adding a note throws.
			pdfDoc.close();
		}
	}
	
	@Override
	public final void drawPage(PdfWriter w, PdfDocument doc) throws CloneNotSupportedException {
		try {
			String watermark2;
            Edition.getInstance();
            boolean licensed = AbstractApplication.getInstance().isLicensed();
            if (!licensed) {
                watermark2 = licensed ? appName : FLRes.INSTANCE.getString("fl.flying.logic");
                PdfContentStream contents = w.getContent();
                // Saved and restored around the watermark so its colour and font do not carry over
                // into the header.
                contents.saveGraphicsState();
                try {
                    contents.setFillColor(licensed ? PdfExporter.darkWatermarkColor : PdfExporter.lightWatermarkColor);
                    contents.beginText();
                    contents.setFont(PdfFontFactory.createFont("Helvetica-Bold", "Cp1252", false), 64.0F);
                    // centered, rotated 45 degrees
                    contents.showRotatedText(1, watermark2, doc.getPageSize().getWidth() / 2.0F, doc.getPageSize().getHeight() / 2.0F, 45.0F);
                    contents.endText();
                } catch (IOException ignored) {
                } finally {
                    contents.restoreGraphicsState();
                }
            }
			PdfTable titleTable = new PdfTable(2);
			titleTable.setWidthPercent(100f);
			titleTable.setSpacingBefore(0f);
			titleTable.setSpacingAfter(20f);
			titleTable.getDefaultCell().setPadding(0f);
			TextChunk chk = new TextChunk(document.getController().getFileName(), pageNumberFont);
			titleTable.add(new PdfElementWrapper(chk));
			// right-align the page number cell
			titleTable.getDefaultCell().setAlignment(2);
			chk = new TextChunk(bundle.getString("fl.page") + " " + doc.getPageNumber(), pageNumberFont);
			titleTable.add(new PdfElementWrapper(chk));
			doc.add(titleTable);
		}
		catch (PdfException e) {
			e.printStackTrace();
		}
	}
}
