package unnamed;

import com.lowagie.text.Paragraph;

/**
 * A PDF paragraph of one text chunk. Alignment 0 is left, 1 centre, 2 right and 3 justified.
 */
public final class PdfParagraph extends Paragraph {
    public PdfParagraph(TextChunk chunk) {
        super(chunk);
    }
}
