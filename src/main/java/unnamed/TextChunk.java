package unnamed;

import com.lowagie.text.Chunk;

/**
 * A run of PDF text in one font.
 */
public final class TextChunk extends Chunk {
    public TextChunk(String text, FontSpec3 font) {
        super(text, font);
    }
}
