/*
 * Exports a document by running an XSLT stylesheet over its XML. write passes the flags to the
 * document as extended export settings, serializes it with write3 into an in-memory buffer, then
 * transforms that buffer into the output stream. A null stylesheet fails with IOException before
 * any of this happens.
 */
package unnamed;

import com.lorrerel.OutputStreamSource;
import com.lorrerel.UncheckedException;
import com.lannetia.app.FLDocument;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public final class XsltExporter implements Exporter {
    private FLDocument document;
    private InputStream stylesheet;
    private DirtyFlags flags;

    public XsltExporter(final InputStream stylesheet, final FLDocument document,
            final DirtyFlags flags) {
        super();
        this.stylesheet = stylesheet;
        this.document = document;
        this.flags = flags;
    }

    @Override
    final public void write(final OutputStreamSource outputStreamSource) throws IOException {
        if (this.stylesheet == null) {
            throw new IOException("Invalid XSLT file");
        }
        final ByteArrayOutputStream outputBytes = new ByteArrayOutputStream();
        // These settings are cleared only in the catch below, so a successful export leaves them
        // set on the document.
        this.document.setExtendedXMLExportSettings(this.flags);
        try {
            this.document.write3(new BufferedOutputStream(outputBytes));
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer(new StreamSource(
                    this.stylesheet));
            StreamResult result = new StreamResult(outputStreamSource.openOutputStream());
            ByteArrayInputStream inputBytes = new ByteArrayInputStream(
                    outputBytes.toByteArray());
            transformer.transform(new StreamSource(inputBytes), result);
        } catch (Exception e) {
            this.document.clearExtendedXMLExportSettings();
            e.printStackTrace();
            throw new UncheckedException(e);
        }
    }
}
