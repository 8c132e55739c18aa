package unnamed;

import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

/**
 * Page size and margins, in points, given to a PdfDocument before it is opened.
 */
public final class PdfPageSetup {
    /** US Letter with half-inch margins. */
    public static final PdfPageSetup DEFAULT = new PdfPageSetup(PageSize.LETTER, 36f);

    final Rectangle pageSize;
    final float margin;

    PdfPageSetup(Rectangle pageSize, float margin) {
        this.pageSize = pageSize;
        this.margin = margin;
    }
}
