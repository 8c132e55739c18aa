/*
 * Sets the owning editor's canvas zoom back to a factor of 1 whenever the action is performed,
 * whatever the zoom was before.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class ZoomOneAction extends UnimplementedAction {
	private DocumentEditor owner;

	ZoomOneAction(DocumentEditor owner, ActionResource res) {
		super(res);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        owner.getCanvas().setZoom(1.D);
	}
}
