/*
 * Takes and returns whole arrays, so a combo converts all its values in one call.
 */
package unnamed;

/**
 * Turns the values of a combo into the items it shows, one for one.
 */
public interface ItemConverter {
    Object[] convert(Object[] items);
}
