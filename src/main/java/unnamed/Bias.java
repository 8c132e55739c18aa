/*
 * Two alignment biases, START and END, each keeping a resource key and the text looked up for it
 * at enum initialisation; toString returns that text, while getLabel returns the key.
 */
package unnamed;

import com.lorrerel.Labeled;
import com.lorrerel.UncheckedException;
import com.lorrerel.graph.GraphRes;

public enum Bias implements Labeled {
	START("Bias.start"), END("Bias.end");

	private final String label;
	private final String key;

	Bias(final String key) {
		this.label = GraphRes.resources.getString(key);
		this.key = key;
	}

	@Override
	public final String toString() {
		return label;
	}
	public final String getKey() {
		return key;
	}
	@Override
	public final String getLabel() {
		return key;
	}
	/**
	 * Matches stored keys only; any other key throws UncheckedException.
	 */
	public static Bias fromKey(final String key) {
		if (key.equals(START.key)) return START;
		if (key.equals(END.key)) return END;
		throw new UncheckedException("Unknown bias: " + key);
	}
}
