/*
 * Sets the owning editor's canvas zoom to 0.25, a quarter of the factor 1, whenever the action is
 * performed.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class ZoomQuarterAction extends UnimplementedAction {
	private DocumentEditor owner;

	ZoomQuarterAction(DocumentEditor owner, ActionResource res) {
		super(res);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        owner.getCanvas().setZoom(0.25D);
	}
}
