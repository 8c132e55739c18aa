package unnamed;

/**
 * Marks a path model whose label parameters are Integer values, one bit for each place.
 */
public interface IntegerValueMarker {
}
