/*
 * Opens the license manager's home URL through AppContext when the buy button is pressed, first
 * passing the URL through the manager's key transformer if one is set.
 */
package com.lorrerel.app.license;

import com.lorrerel.ui.AppContext;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

final class BuyLinkListener implements ActionListener {
	private License manager;
	private JDialog dialog;

	BuyLinkListener(License mgr, JDialog dl) {
		manager = mgr;
		dialog = dl;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (manager.keyTransformer != null) {
			KeyTransformer kt = manager.keyTransformer;
		}
		String str = manager.homeURL;
		if (manager.keyTransformer != null) {
			String tmp = manager.keyTransformer.transform(str) ;
			if (str != null) str = tmp;
		}
		AppContext.getInstance().openUrl(str);
	}
}
