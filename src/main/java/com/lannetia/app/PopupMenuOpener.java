/*
 * Shows the editor's zoom popup menu at the component that fired the action: the source becomes
 * the invoker, the menu is placed from the invoker's origin point, and it is made visible in a
 * later event-queue task.
 */
package com.lannetia.app;

import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import unnamed.Point2;

final class PopupMenuOpener implements ActionListener {
	private DocumentEditor owner;
	
	PopupMenuOpener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		JPopupMenu menu = owner.getZoomPopupMenu();
		Component invoker = (Component)event.getSource();
		menu.setInvoker(invoker);
		Point2 pt = GraphicsUtils.toComponentPoint(invoker, Point2.ORIGIN);
		// The int casts drop any fraction of the converted point.
		menu.setLocation((int)pt.x, (int)pt.y);
		PopupShowTask task = new PopupShowTask(this, menu);
		// Deferring setVisible lets the current action event finish before the menu appears.
		SwingUtilities.invokeLater(task);
	}
}
