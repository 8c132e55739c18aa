package unnamed;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPageEventHelper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Joins a PdfDocument to an output stream through OpenPDF's PdfWriter.
 */
public class PdfWriter {
    final com.lowagie.text.pdf.PdfWriter writer;
    final PdfDocument document;

    PdfWriter(PdfDocument document, OutputStream out) throws IOException, PdfException {
        try {
            this.writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, out);
        } catch (DocumentException e) {
            throw new PdfException(e);
        }
        this.document = document;
        document.writer = this.writer;
    }

    public static PdfWriter create(PdfDocument document, OutputStream out) throws IOException, PdfException {
        return new PdfWriter(document, out);
    }

    /** Has the renderer draw on each page as the page starts, before the page's content. */
    public final void render(final DocumentRenderer renderer) {
        this.writer.setPageEvent(new PdfPageEventHelper() {
            @Override
            public void onStartPage(com.lowagie.text.pdf.PdfWriter w, Document d) {
                // Closing starts one more page that is then dropped; nothing is drawn on it.
                if (!PdfWriter.this.document.isOpen()) {
                    return;
                }
                try {
                    renderer.drawPage(PdfWriter.this, PdfWriter.this.document);
                } catch (CloneNotSupportedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** The layer beneath the document's text. */
    public final PdfContentStream getContent() {
        return new PdfContentStream(this.writer.getDirectContentUnder());
    }
}
