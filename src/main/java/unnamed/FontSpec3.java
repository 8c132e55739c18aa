package unnamed;

import com.lowagie.text.Font;

/**
 * A PDF text font: family (0 Courier, 1 Helvetica, 2 Times), size in points, and style bits
 * (1 bold, 2 italic).
 */
public final class FontSpec3 extends Font {
    public FontSpec3(int family, float size, int style) {
        super(family, size, style);
    }
}
