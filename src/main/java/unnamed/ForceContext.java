package unnamed;

/**
 * The state of a running force directed layout, as the force models read it.
 */
public interface ForceContext {
	/**
	 * The share of the iterations done, from 0 to 1.
	 */
	double getProgress();
}
