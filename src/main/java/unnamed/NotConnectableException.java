/*
 * A GraphException subtype that carries only a message.
 */
package unnamed;

import com.lorrerel.graph.GraphException;

public class NotConnectableException extends GraphException {

	public NotConnectableException(String message) {
		super(message);
	}
}
