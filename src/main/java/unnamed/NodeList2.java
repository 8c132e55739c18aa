package unnamed;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfObject;

/**
 * A PDF array, as OpenPDF's PdfArray.
 */
public final class NodeList2 extends Value {
    private final PdfArray array = new PdfArray();

    public void add(Value value) {
        this.array.add(value.toPdfObject());
    }

    @Override
    PdfObject toPdfObject() {
        return this.array;
    }
}
