package unnamed;

import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfObject;

/**
 * A reference to an object written to the body of a PDF, as OpenPDF's PdfIndirectReference.
 */
public final class Chunk extends Value {
    private final PdfIndirectReference reference;

    Chunk(PdfIndirectReference reference) {
        this.reference = reference;
    }

    @Override
    PdfObject toPdfObject() {
        return this.reference;
    }
}
