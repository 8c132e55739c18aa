package unnamed;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * One drawing layer of the current PDF page, handing on to OpenPDF's PdfContentByte.
 */
public final class PdfContentStream {
    private final PdfContentByte content;

    PdfContentStream(PdfContentByte content) {
        this.content = content;
    }

    public final void saveState() {
        this.content.saveState();
    }

    public final void restoreState() {
        this.content.restoreState();
    }

    public final void saveGraphicsState() {
        saveState();
    }

    public final void restoreGraphicsState() {
        restoreState();
    }

    public final void setFillColor(Color color) {
        this.content.setColorFill(color);
    }

    public final void beginText() {
        this.content.beginText();
    }

    public final void endText() {
        this.content.endText();
    }

    public final void setFont(BaseFont font, float size) {
        this.content.setFontAndSize(font, size);
    }

    /**
     * Draws a line of text between beginText and endText.
     *
     * @param alignment 0 left, 1 centre, 2 right of (x, y)
     * @param degrees counter-clockwise rotation
     */
    public final void showRotatedText(int alignment, String text, float x, float y, float degrees) {
        this.content.showTextAligned(alignment, text, x, y, degrees);
    }

    /**
     * A Java2D graphics for a width by height area, top-left origin, drawn as vector PDF. It is
     * written to the page when disposed.
     */
    public final Graphics2D createGraphics(float width, float height) {
        return this.content.createGraphics(width, height);
    }
}
