package unnamed;

/**
 * A data map that its holder hands out only as an object map: it is read by key, and values are
 * set as objects alone.
 */
public interface ReadOnlyDataMap extends ObjectMap {
}
