/*
 * Toggle model holding a CheckState int in which only SELECTED maps to selected; setSelected
 * routes through setState to keep both in step.
 */
package com.lorrerel.ui;

import javax.swing.JToggleButton;

final class TriStateButtonModel extends JToggleButton.ToggleButtonModel {
	private int state;

	public TriStateButtonModel(int state) {
		super();
		setState(state);
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		boolean changed = ((state == CheckState.SELECTED) != isSelected());
		boolean stateChanged = this.state != state;
		this.state = state;
		if (changed) {
			super.setSelected(state == CheckState.SELECTED);
		}
		// UNSELECTED to INDETERMINATE leaves the selection unchanged, so no event would fire
		// without this.
		if (stateChanged && !changed) {
			fireStateChanged();
		}
	}

	@Override
	public final void setSelected(boolean b) {
		if (b) {
			setState(CheckState.SELECTED);
		} else {
			setState(CheckState.UNSELECTED);
		}
	}
}
