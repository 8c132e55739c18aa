/*
 * Menu action that iconifies the application's front window when it is a JFrame, and does nothing
 * for any other window type.
 */
package com.lorrerel.app;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.UnimplementedAction;

final class MinimizeAction extends UnimplementedAction
{
	MinimizeAction(String key, ResourceHelper r) {
		super(key, r);
	}

	public final void actionPerformed(ActionEvent e) {
		Window w = AbstractApplication.getApplication().getFrontWindow();
		
		if (w instanceof JFrame) {
			((JFrame)w).setExtendedState(JFrame.ICONIFIED);
		}
	}
}
