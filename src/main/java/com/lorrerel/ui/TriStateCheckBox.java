package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JCheckBox;

/**
 * A {@code JCheckBox} that also supports an indeterminate state.
 */
public final class TriStateCheckBox extends JCheckBox {
	/**
	 * Creates an initially unselected check box button with no text.
	 */
	public TriStateCheckBox() {
		// Both public constructors start UNSELECTED. The int state constructor is private.
		this(null, CheckState.UNSELECTED);
	}

	/**
	 * Creates an initially unselected check box with text.
	 *
   * @param text  the text of the check box
	 */
	public TriStateCheckBox(String text) {
		this(text, CheckState.UNSELECTED);
	}

	// private constructor
	private TriStateCheckBox(String text, int state) {
		super.setText(text);
		// The tri-state model replaces the default one. setTriState and paintComponent cast model
		// to it.
		setModel(new TriStateButtonModel(state));
		setRolloverEnabled(false);
	}

  /**
   * Sets the state, which is one of the CheckState values.
   */
	public final void setTriState(int state) {
		((TriStateButtonModel) model).setState(state);
	}

	/**
	 * @see AbstractButton#setSelected
	 */
	@Override
	public final void setSelected(boolean b) {
		// Goes through the model, so the tri-state value becomes SELECTED or UNSELECTED too.
		model.setSelected(b);
	}

	/**
	 * Overridden to draw a solid square when the check box is in the
	 * indeterminate state.
	 */
	@Override
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (((TriStateButtonModel) model).getState() == CheckState.INDETERMINATE) {
			Graphics2D g2 = (Graphics2D) g;
			int height = getHeight();
			int offset = height/2;
			g2.setColor(Color.DARK_GRAY);
			// Draws a fixed 6x6 square at x=11. For height 20, offset is 10 and the square covers
			// y 8 to 14.
			g2.fillRect(11, offset-2, 6, 6);
		}
	}
}
