/*
 * An unchecked exception, so callers need not declare it; the message is optional.
 */
package unnamed;

/**
 * Thrown where an acyclic graph or a tree is needed and the graph has a cycle.
 */
public class CyclicGraphException extends RuntimeException {
	public CyclicGraphException() {
	}

	public CyclicGraphException(String message) {
		super(message);
	}
}
