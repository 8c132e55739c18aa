/*
 * A graph exception that carries only a message.
 */
package unnamed;

import com.lorrerel.graph.GraphException;

public class BadJunctorException extends GraphException {

	public BadJunctorException(String message) {
		super(message);
	}
}
