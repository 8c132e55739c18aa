/*
 * Holds one byte, the mode; a new config has mode 0, mean ordering.
 */
package unnamed;

/**
 * Settings of a sequencer. Mode 0 orders the nodes of a layer by the mean position of their
 * neighbors in the layer before, mode 1 by the median position.
 */
public final class SequencerConfig {
	private byte mode;

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	public final byte getMode() {
		return mode;
	}
}
