/*
 * Sets the owning editor's canvas zoom to 0.5, half of the factor 1 used by the one-to-one action,
 * whenever performed.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class ZoomHalfAction extends UnimplementedAction {
	private DocumentEditor owner;

	ZoomHalfAction(DocumentEditor owner, ActionResource res) {
		super(res);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        owner.getCanvas().setZoom(0.5D);
	}
}
