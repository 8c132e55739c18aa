package unnamed;

/**
 * Tags an object that can stand for a document element, a part of one or a layout item.
 */
public interface Marker {
}
