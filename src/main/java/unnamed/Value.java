package unnamed;

import com.lowagie.text.pdf.PdfObject;

/**
 * A PDF object that can stand in a dictionary or an array, as OpenPDF's PdfObject.
 */
public abstract class Value {
    abstract PdfObject toPdfObject();
}
