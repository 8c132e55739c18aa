package unnamed;

/**
 * A part of a stream that MiscUtils.readStream reads.
 */
public interface Section {
}
