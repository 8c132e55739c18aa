/*
 * An action that zooms the owning editor out each time it fires. Its properties come from the
 * given action resource.
 */
package com.lannetia.app;

import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.UnimplementedAction;

import java.awt.event.ActionEvent;

final class ZoomOutAction extends UnimplementedAction {
	private DocumentEditor owner;

	ZoomOutAction(DocumentEditor owner, ActionResource res) {
		super(res);
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.zoomOut();
	}
}
