package unnamed;

import com.lowagie.text.Phrase;

/**
 * Wraps a text chunk as a phrase, the content of one PdfTable cell.
 */
public final class PdfElementWrapper extends Phrase {
    public PdfElementWrapper(TextChunk chunk) {
        super(chunk);
    }
}
