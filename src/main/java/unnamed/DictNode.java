package unnamed;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfObject;

/**
 * A PDF dictionary, as OpenPDF's PdfDictionary.
 */
public final class DictNode extends Value {
    private final PdfDictionary dictionary = new PdfDictionary();

    public void put(NodeKey key, Value value) {
        this.dictionary.put(key.name, value.toPdfObject());
    }

    @Override
    PdfObject toPdfObject() {
        return this.dictionary;
    }
}
