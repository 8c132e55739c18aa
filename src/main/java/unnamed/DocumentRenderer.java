package unnamed;

/**
 * Draws what every page of a document has, such as a header, as each page starts. A PdfWriter
 * calls it once its render is given this renderer.
 */
public abstract class DocumentRenderer {
    public abstract void drawPage(PdfWriter writer, PdfDocument document) throws CloneNotSupportedException;
}
