/*
 * Common entry point for the exporters: write renders the whole output into a stream taken from
 * the given source.
 */
package unnamed;

import com.lorrerel.OutputStreamSource;
import com.lowagie.text.DocumentException;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

public interface Exporter {
    void write(OutputStreamSource outputStreamSource) throws IOException, CloneNotSupportedException, ParserConfigurationException, DocumentException;
}
