package unnamed;

import com.lorrerel.InputStreamSource;

/**
 * The bytes a StreamReader reads, opened as a stream.
 */
public interface ByteSource extends InputStreamSource {
}
