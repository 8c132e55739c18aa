package unnamed;

import com.lowagie.text.Rectangle;

/**
 * A page size in PDF points, as OpenPDF's Rectangle anchored at the origin.
 */
public final class FloatSize extends Rectangle {
    public FloatSize(float width, float height) {
        super(width, height);
    }
}
