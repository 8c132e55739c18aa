/*
 * Carries one section as four public final fields. The constructor keeps the arrays it is given
 * without copying them, so a caller that later changes an array also changes the section.
 */
package unnamed;

/**
 * A section of a stream: the id and type of its leading field, that field's data and the data
 * after it.
 */
public final class StandardSection implements Section {
    public final int id;
    public final int type;
    /**
     * Holds only the leading field's data. Everything after that field is in data.
     */
    public final byte[] header;
    public final byte[] data;

    public StandardSection(int id, int type, byte[] header, byte[] data) {
        this.id = id;
        this.type = type;
        this.header = header;
        this.data = data;
    }
}
