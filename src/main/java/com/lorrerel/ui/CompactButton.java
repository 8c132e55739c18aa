/*
 * Button with no text whose left and right insets are capped at 8, while the look and feel's top
 * and bottom insets stay as they are.
 */
package com.lorrerel.ui;

import java.awt.Insets;

import javax.swing.JButton;

public final class CompactButton extends JButton {
	private Insets customInsets;
	private int maxSideInset;

	public CompactButton() {
		this.maxSideInset = 8;
		this.setText((String) null);
	}

	public final void setCustomInsets(Insets insets) {
		this.customInsets = insets;
	}

	@Override
	public final Insets getInsets() {
    Insets defaultInsets = super.getInsets();
		// The cap is computed once and cached, and it widens the smaller side too: default insets
		// (4,14,4,6) become (4,8,4,8). Insets set through setCustomInsets bypass the cap.
		if (this.customInsets == null && (defaultInsets.left > this.maxSideInset || defaultInsets.right > this.maxSideInset)) {
			this.customInsets = new Insets(defaultInsets.top, this.maxSideInset, defaultInsets.bottom, this.maxSideInset);
		}

		return this.customInsets != null ? this.customInsets : defaultInsets;
	}

	@Override
	public final Insets getInsets(Insets recycledValue) {
    // Copies into the supplied object when one is given, so callers can reuse it.
    Insets actualInsets = this.getInsets();
		if (recycledValue != null) {
			recycledValue.set(actualInsets.top, actualInsets.left, actualInsets.bottom, actualInsets.right);
			return recycledValue;
		} else {
			return actualInsets;
		}
	}
}
