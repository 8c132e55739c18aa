package unnamed;

import com.lowagie.text.pdf.PdfName;

/**
 * The keys of a PDF name tree node, as OpenPDF's PdfName.
 */
public final class NodeKey {
    /** The node's keys and values, in pairs. */
    public static final NodeKey ENTRIES = new NodeKey(PdfName.NAMES);
    /** The first and the last key the node covers. */
    public static final NodeKey LIMITS = new NodeKey(PdfName.LIMITS);
    /** The node's children, as indirect references. */
    public static final NodeKey CHILDREN = new NodeKey(PdfName.KIDS);

    final PdfName name;

    private NodeKey(PdfName name) {
        this.name = name;
    }
}
