/*
 * Sets the canvas zoom to 0.333, just under one third, whenever performed; the long literal is
 * simply the double nearest to 0.333.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class ZoomThirdAction extends UnimplementedAction {
	private DocumentEditor owner;

	ZoomThirdAction(DocumentEditor owner, ActionResource res) {
		super(res);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
        owner.getCanvas().setZoom(0.33300000000000002D);
	}
}
