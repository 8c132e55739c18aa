/*
 * Holds one field read from a stream: a numeric id, a numeric type and its raw bytes, which are
 * handed out either shared or as a copy.
 */
package unnamed;

/**
 * A field that a StreamReader has read: its id, its type and its data.
 */
public final class FieldInfo {
    public final int id;
    public final int type;
    private final byte[] data;

    FieldInfo(int id, int type, byte[] data) {
        this.id = id;
        this.type = type;
        this.data = data;
    }

    /** The field's data; a copy when copy is true, so that changing it leaves the field as read. */
    public byte[] getData(boolean copy) {
        // clone gives a new array with the same bytes; without copy the caller gets the field's
        // own array, and writing into it changes the field.
        return copy ? this.data.clone() : this.data;
    }
}
