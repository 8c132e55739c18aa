package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A PdfWriter that opens its document at once, for a page drawn straight onto its layers.
 */
public final class Encoder extends PdfWriter {
    private Encoder(PdfDocument document, OutputStream out) throws IOException, PdfException {
        super(document, out);
        document.open();
    }

    public static Encoder open(PdfDocument document, OutputStream out) throws IOException, PdfException {
        return new Encoder(document, out);
    }

    /** The layer beneath the overlay. */
    public final PdfContentStream getContentStream() {
        return new PdfContentStream(this.writer.getDirectContentUnder());
    }

    /** Writes the dictionary to the body of the PDF as an indirect object. */
    public final IndirectObject encode(DictNode dict) throws IOException {
        return new IndirectObject(this.writer.addToBody(dict.toPdfObject()));
    }

    /** The layer above everything else on the page. */
    public final PdfContentStream getOverlayStream() {
        return new PdfContentStream(this.writer.getDirectContent());
    }
}
