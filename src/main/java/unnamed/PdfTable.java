package unnamed;

import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * A PDF table filled row by row. Each added cell takes the padding and alignment that
 * the default cell has at that moment.
 */
public final class PdfTable extends PdfPTable {
    public PdfTable(int columns) {
        super(columns);
        this.defaultCell = new DefaultCell(this.defaultCell);
    }

    public final void setWidthPercent(float percent) {
        setWidthPercentage(percent);
    }

    @Override
    public final DefaultCell getDefaultCell() {
        return (DefaultCell) this.defaultCell;
    }

    public final void add(PdfElementWrapper content) {
        addCell(content);
    }

    /** The template cell; alignment 0 is left, 1 centre and 2 right. */
    public static final class DefaultCell extends PdfPCell {
        DefaultCell(PdfPCell cell) {
            super(cell);
        }

        public final void setAlignment(int alignment) {
            setHorizontalAlignment(alignment);
        }
    }
}
