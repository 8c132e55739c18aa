package unnamed;

import com.lowagie.text.pdf.PdfIndirectObject;

/**
 * An object that an Encoder has written to the body of its PDF, as OpenPDF's PdfIndirectObject.
 */
public final class IndirectObject {
    private final PdfIndirectObject object;

    IndirectObject(PdfIndirectObject object) {
        this.object = object;
    }

    /** The reference by which other objects point at this one. */
    public Chunk toChunk() {
        return new Chunk(this.object.getIndirectReference());
    }
}
