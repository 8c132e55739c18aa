/*
 * Declares one operation: transform a document read from a stream source, returning success.
 */
package unnamed;

import com.lorrerel.InputStreamSource;

import java.io.IOException;

import javax.xml.transform.TransformerException;

public interface DocumentTransform {
    boolean transform(InputStreamSource source) throws IOException, TransformerException;
}
