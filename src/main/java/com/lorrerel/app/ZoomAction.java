/*
 * Switches the front JFrame between maximized and the bounds it had before zooming.
 */
package com.lorrerel.app;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.UnimplementedAction;

final class ZoomAction extends UnimplementedAction
{
	/**
	 * Both fields belong to this action, not to a frame, so the next use restores whatever frame
	 * is in front to the last saved bounds.
	 */
	private boolean zoomed;
	private Rectangle savedBounds;

	ZoomAction(String key, ResourceHelper r) {
		super(key, r);
	}

	public final void actionPerformed(ActionEvent e) {
		Window w = AbstractApplication.getApplication().getFrontWindow();
		
		if (w instanceof JFrame) {
			JFrame f = (JFrame)w;
			
			if (zoomed) {
				f.setExtendedState(JFrame.NORMAL);
				f.setBounds(savedBounds);
			} else {
				savedBounds = f.getBounds();
				f.setExtendedState(JFrame.MAXIMIZED_BOTH);
			}

			zoomed = !zoomed;
		}
	}
}
