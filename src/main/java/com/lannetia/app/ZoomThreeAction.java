/*
 * Sets the owning editor's canvas zoom to a factor of 3 whenever the action is performed,
 * regardless of the current zoom.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class ZoomThreeAction extends UnimplementedAction {
	private DocumentEditor owner;

	ZoomThreeAction(DocumentEditor owner, ActionResource res) {
		super(res);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        owner.getCanvas().setZoom(3.D);
	}
}
