package unnamed;

import com.lowagie.text.DocumentException;

/**
 * Thrown when OpenPDF cannot build or add to a PDF document.
 */
public class PdfException extends DocumentException {
    public PdfException(Exception cause) {
        super(cause);
    }
}
