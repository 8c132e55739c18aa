package unnamed;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;

/**
 * A PDF document being written, as OpenPDF's Document. A PdfWriter or Encoder joins it to an
 * output stream; its elements then flow onto its pages.
 */
public final class PdfDocument extends com.lowagie.text.Document {
    /** The writer joined to this document, which numbers its pages. */
    com.lowagie.text.pdf.PdfWriter writer;

    public PdfDocument() {
        super();
    }

    public PdfDocument(FloatSize pageSize, float left, float right, float top, float bottom) {
        super(pageSize, left, right, top, bottom);
    }

    public final void setPageSetup(PdfPageSetup setup) {
        setPageSize(setup.pageSize);
        setMargins(setup.margin, setup.margin, setup.margin, setup.margin);
    }

    public final void startPage() {
        newPage();
    }

    public final Rectangle getMediaBox() {
        return getPageSize();
    }

    @Override
    public final int getPageNumber() {
        return this.writer != null ? this.writer.getPageNumber() : super.getPageNumber();
    }

    @Override
    public final boolean add(Element element) throws PdfException {
        try {
            return super.add(element);
        } catch (PdfException e) {
            throw e;
        } catch (DocumentException e) {
            throw new PdfException(e);
        }
    }
}
