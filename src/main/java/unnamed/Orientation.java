/*
 * Six layout directions, each holding a resource key, the text looked up for it at enum
 * initialisation, and resource keys for its start and end sides. Each also carries a flag that is
 * true for the four axis directions and false for INNER_TO_OUTER and OUTER_TO_INNER. toString
 * returns the looked-up text, while getLabel and getKey both return the key; fromKey turns that
 * key back into a constant and throws UncheckedException for any other key. BiasedLayout maps the
 * four axis directions to layouter orientations, and InnerOuterLayout uses OUTER_TO_INNER to pick
 * roots by outgoing rather than incoming edges.
 */
package unnamed;

import com.lorrerel.Labeled;
import com.lorrerel.UncheckedException;
import com.lorrerel.graph.GraphRes;

public enum Orientation implements Labeled {
	LEFT_TO_RIGHT("Orientation.leftToRight",
			"Side.left", "Side.right", true),
	RIGHT_TO_LEFT("Orientation.rightToLeft",
			"Side.right", "Side.left", true),
	BOTTOM_TO_TOP("Orientation.bottomToTop",
			"Side.bottom", "Side.top", true),
	TOP_TO_BOTTOM("Orientation.topToBottom",
			"Side.top", "Side.bottom", true),
	INNER_TO_OUTER("Orientation.innerToOuter",
			"Side.inner", "Side.outer", false),
	OUTER_TO_INNER("Orientation.outerToInner",
			"Side.outer", "Side.inner", false);

	private final String label;
	private final String key;
	private final String startSide;
	private final String endSide;
	private final Boolean sideBased;

	Orientation(final String key,
			final String startSide, final String endSide,
			final boolean sideBased) {
		this.label = GraphRes.resources.getString(key);
		this.key = key;
		this.startSide = startSide;
		this.endSide = endSide;
		this.sideBased = Boolean.valueOf(sideBased);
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
	public final String getStartSide() {
		return startSide;
	}
	public final String getEndSide() {
		return endSide;
	}
	public final boolean isSideBased() {
		return sideBased;
	}
	public static Orientation fromKey(final String key) {
		if (key.equals(LEFT_TO_RIGHT.key)) return LEFT_TO_RIGHT;
		if (key.equals(RIGHT_TO_LEFT.key)) return RIGHT_TO_LEFT;
		if (key.equals(BOTTOM_TO_TOP.key)) return BOTTOM_TO_TOP;
		if (key.equals(TOP_TO_BOTTOM.key)) return TOP_TO_BOTTOM;
		if (key.equals(INNER_TO_OUTER.key)) return INNER_TO_OUTER;
		if (key.equals(OUTER_TO_INNER.key)) return OUTER_TO_INNER;
		throw new UncheckedException("Unknown orientation: " + key);
	}
}
