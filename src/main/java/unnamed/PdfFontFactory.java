package unnamed;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.IOException;

/**
 * Makes the PDF fonts that a PdfContentStream draws text with.
 */
public final class PdfFontFactory {
    private PdfFontFactory() {
    }

    /**
     * @param name a font name such as "Helvetica-Bold", or a font file
     * @param encoding such as "Cp1252"
     * @param embedded whether the font is written into the PDF
     */
    public static BaseFont createFont(String name, String encoding, boolean embedded)
            throws IOException, PdfException {
        try {
            return BaseFont.createFont(name, encoding, embedded);
        } catch (DocumentException e) {
            throw new PdfException(e);
        }
    }
}
