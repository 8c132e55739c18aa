/*
 * Reads a ByteSource as a sequence of length-prefixed fields, skipping ahead to a wanted id, then
 * returns the bytes that remain. open must come first, because it creates the DataInputStream the
 * other methods read. Each field is consumed as it is read, so ids can only be asked for in the
 * order they appear in the stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a stream of fields followed by data. Each field is its id, its type and the length of its
 * data, as big-endian ints, then the data.
 */
public final class StreamReader {
    private final ByteSource source;
    private DataInputStream in;

    public StreamReader(ByteSource source) {
        this.source = source;
    }

    /** Opens the source to read from its start. */
    public void open() throws IOException {
        this.in = new DataInputStream(this.source.openStream());
    }

    /** Reads on to the field with the given id, passing over the fields before it. */
    public FieldInfo readField(int id) throws IOException {
        while (true) {
            // If the stream ends before a field with a matching id, readInt throws EOFException.
            int fieldId = this.in.readInt();
            int type = this.in.readInt();
            // A negative length throws NegativeArraySizeException. A skipped field is still read
            // in full, so the next readInt starts at the following field's id.
            byte[] data = new byte[this.in.readInt()];
            this.in.readFully(data);
            if (fieldId == id) {
                return new FieldInfo(fieldId, type, data);
            }
        }
    }

    /** The rest of the stream after the fields read; the stream is closed after when close is true. */
    public byte[] getData(boolean close) throws IOException {
        // Returns everything from the current position to the end, so call this only after the
        // last readField.
        byte[] data = this.in.readAllBytes();
        if (close) {
            this.in.close();
        }
        return data;
    }
}
