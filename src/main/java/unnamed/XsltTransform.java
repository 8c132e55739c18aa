/*
 * Applies an XSLT stylesheet to an input document and keeps the whole output in memory, reporting
 * failure when an error element appears near its start. The input comes from the given source, or
 * from xsltFile when the source is null, through a parser that does not load external entities or
 * DTDs. Each transform call replaces the stored output that getBufferedContent serves.
 */
package unnamed;

import com.lorrerel.InputStreamSource;
import com.lannetia.app.FLRes;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XsltTransform implements DocumentTransform {
    private InputStream xsltStream;

    /**
     * Parsed as the input document, by URI, when transform gets a null source.
     */
    private File xsltFile;

    private byte[] resultBytes;

    /**
     * Each call wraps the stored bytes in a new stream; null until a transform has stored output.
     */
    public BufferedInputStream getBufferedContent() {
        if (resultBytes == null)
            return null;
        return new BufferedInputStream(new ByteArrayInputStream(resultBytes));
    }

    /**
     * Leaves the stylesheet stream null, so transform throws IOException.
     */
    public XsltTransform() {
    }

    public XsltTransform(InputStream xsltStream, File xsltFile) {
        this.xsltStream = xsltStream;
        this.xsltFile = xsltFile;
    }

    @Override
    public boolean transform(InputStreamSource in) throws IOException, TransformerException {
        if (xsltStream == null)
            throw new IOException("Invalid XSLT file");
        FLRes res = FLRes.INSTANCE;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StreamResult streamResult = new StreamResult(os);
        TransformerFactory factory = TransformerFactory.newInstance();
        Transformer transformer = factory.newTransformer(new StreamSource(xsltStream));
        InputSource inputSource = (in != null) ? new InputSource(in.openStream()) : new InputSource(xsltFile.toURI().toString());
        // The stylesheet is read via StreamSource, so only the input goes through this configured
        // reader.
        SAXSource saxSource = new SAXSource(newXmlReader(), inputSource);
        transformer.transform(saxSource, streamResult);
        resultBytes = os.toByteArray();
        if (resultBytes == null)
            return false;
        // only the start of the output is checked for an error element
        int headerLength = (resultBytes.length > 128) ? 128 : resultBytes.length;
        String head = new String(resultBytes, 0, headerLength);
        // For 500 bytes of output only bytes 0 to 127 are searched, so a later error tag still
        // returns true; a 60-byte output is searched whole.
        if (head.indexOf("<error>") == -1)
            return true;
        return false;
    }

    private static XMLReader newXmlReader() throws TransformerException {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return spf.newSAXParser().getXMLReader();
        } catch (ParserConfigurationException e) {
            // Both failures are rethrown as TransformerException, the type transform already
            // declares.
            throw new TransformerException(e);
        } catch (SAXException e) {
            throw new TransformerException(e);
        }
    }
}
