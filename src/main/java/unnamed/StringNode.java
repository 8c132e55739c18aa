package unnamed;

import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;

/**
 * A PDF string, as OpenPDF's PdfString; a null encoding writes it in PDFDocEncoding.
 */
public final class StringNode extends Value {
    private final PdfString string;

    public StringNode(String value, String encoding) {
        this.string = new PdfString(value, encoding);
    }

    @Override
    PdfObject toPdfObject() {
        return this.string;
    }
}
