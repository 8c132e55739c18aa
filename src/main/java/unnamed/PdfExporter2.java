/*
 * Writes the document's notes to a letter-size PDF. Each note becomes a two-cell heading row, with
 * the element on the left and its description on the right (marked when hidden), followed by the
 * note text as a justified paragraph. The class registers itself as the writer's page-event
 * handler, so onStartPage adds a file-name and page-number header to every page and draws a
 * watermark on unlicensed copies. If the output stream can't be opened, a message dialog appears
 * over the editor frame and nothing is written. Once the document is open, it is closed in a
 * finally block.
 */
package unnamed;

import com.lorrerel.OutputStreamSource;
import com.lorrerel.app.AbstractApplication;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLRes;
import com.lannetia.app.GraphElementEntry;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public final class PdfExporter2 extends PdfPageEventHelper implements Exporter {
	private final FLDocument document;
    private ResourceBundle bundle;
    /**
     * Helvetica throughout: 12 pt for body, headings and page header, and 10 pt bold for
     * descriptions.
     */
    private Font bodyFont;
    private Font headingFont;
    private Font captionFont;
    private Font pageNumberFont;
    private String appName;
	
	public PdfExporter2(FLDocument doc) {
        super();
        bundle = FLRes.INSTANCE.bundle;
		document = doc;
		// family, size, style
		bodyFont = new Font(Font.HELVETICA, 12f, Font.NORMAL);
		headingFont = new Font(Font.HELVETICA, 12f, Font.BOLD);
		captionFont = new Font(Font.HELVETICA, 10f, Font.BOLD);
		pageNumberFont = new Font(Font.HELVETICA, 12f, Font.ITALIC);
		appName = Edition.getInstance().getEditionLabel().toUpperCase();
	}

	@Override
	public final void write(OutputStreamSource out) throws CloneNotSupportedException, DocumentException {
		Document pdfDoc = new Document();
		PdfWriter writer;
		try {
			writer = PdfWriter.getInstance(pdfDoc, out.openOutputStream());
			// Registered before open, so the first page also gets its header.
			writer.setPageEvent(this);
            pdfDoc.setPageSize(PageSize.LETTER);
            // 36 points is half an inch on each side.
            pdfDoc.setMargins(36f, 36f, 36f, 36f);
			pdfDoc.open();
		}
		catch (java.io.IOException e) {
			// Shows the message over the editor frame and returns, so no PDF content is written.
			JOptionPane.showMessageDialog(((DocumentEditor) ((FLDocumentController) document.getController()).getEditor()).getFrame(), FLRes.INSTANCE.getStringOr("fl.file.error.export.pdf", "There was a file-related error while exporting to PDF."));
			return;
		}
		try {
			List notes = document.getNoteList(false);

			// Built once and appended only to notes whose element is detached.
			String hidden = " (" + bundle.getString("fl.hidden") + ")";
			
			for (Iterator i = notes.iterator(); i.hasNext(); ) {
				// A fresh table is built for each note because the default cell alignment is
				// switched to right after the first cell.
				PdfPTable titleTable = new PdfPTable(2);
				titleTable.setWidthPercentage(100f);
				titleTable.setSpacingBefore(0f);
				titleTable.setSpacingAfter(0f);
                // Zero padding lines the heading text up with the paragraph below it.
                titleTable.getDefaultCell().setPadding(0f);
				GraphElementEntry gee = (GraphElementEntry) i.next();
				Chunk chk1 = new Chunk(String.valueOf(gee.element()), headingFont);
				titleTable.addCell(new Phrase(chk1));
				// right-align the description cell
				titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
				String suffix = (gee.document().isDetached(gee.element()) ? hidden : "");
				Chunk chk2 = new Chunk(gee.describe() + suffix, captionFont);
				titleTable.addCell(new Phrase(chk2));

				pdfDoc.add(titleTable);

				Chunk chk3 = new Chunk(gee.getLabel().trim(), bodyFont);
				Paragraph para = new Paragraph(chk3);
				para.setSpacingBefore(0f);
				// A 20-point gap separates each note from the next heading.
				para.setSpacingAfter(20f);
				// justified
				para.setAlignment(3);
				pdfDoc.add(para);
			}
		}
		finally {
			// Closing finalizes the PDF. It runs even when adding content throws a
			// DocumentException, which then propagates to the caller.
			pdfDoc.close();
		}
	}
	
	@Override
	public final void onStartPage(PdfWriter w, Document doc) {
		try {
			String watermark2;
            Edition.getInstance();
            // The watermark is drawn only on unlicensed copies.
            boolean licensed = AbstractApplication.getInstance().isLicensed();
            if (!licensed) {
                watermark2 = licensed ? appName : FLRes.INSTANCE.getString("fl.flying.logic");
                // Drawn on the layer beneath the page content, so the notes print over it.
                PdfContentByte contents = w.getDirectContentUnder();
                // saveState and restoreState bracket the drawing, so the fill colour and text
                // state don't carry into later output.
                contents.saveState();
                try {
                    contents.setColorFill(licensed ? PdfExporter.darkWatermarkColor : PdfExporter.lightWatermarkColor);
                    contents.beginText();
                    // 64-point Helvetica-Bold in the Cp1252 encoding, not embedded.
                    contents.setFontAndSize(BaseFont.createFont("Helvetica-Bold", "Cp1252", false), 64.0F);
                    // centered, rotated 45 degrees
                    contents.showTextAligned(1, watermark2, doc.getPageSize().getWidth() / 2.0F, doc.getPageSize().getHeight() / 2.0F, 45.0F);
                    contents.endText();
                } catch (IOException ignored) {
                } finally {
                    contents.restoreState();
                }
            }
			// The header table has 20 points of space after it, separating it from the first note
			// on the page.
			PdfPTable titleTable = new PdfPTable(2);
			titleTable.setWidthPercentage(100f);
			titleTable.setSpacingBefore(0f);
			titleTable.setSpacingAfter(20f);
			titleTable.getDefaultCell().setPadding(0f);
			Chunk chk = new Chunk(document.getController().getFileName(), pageNumberFont);
			titleTable.addCell(new Phrase(chk));
			// right-align the page number cell
			titleTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
			// The page number comes from the Document, so it counts up as pages are started.
			chk = new Chunk(bundle.getString("fl.page") + " " + doc.getPageNumber(), pageNumberFont);
			titleTable.addCell(new Phrase(chk));
			// Adding to the document here puts the header at the top of the new page.
			doc.add(titleTable);
		}
		catch (DocumentException e) {
			// On a DocumentException the page goes on without its header.
			e.printStackTrace();
		}
	}
}
