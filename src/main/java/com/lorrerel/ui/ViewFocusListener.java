/*
 * BorderedScrollPane attaches this listener to its current view. Gaining and losing focus trigger
 * the same repaints, using the pane's size at the time of the event.
 */
package com.lorrerel.ui;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

// Repaints a 5 pixel strip along each edge of the scroll pane on focus changes.
final class ViewFocusListener implements FocusListener
	{
	private BorderedScrollPane scrollPane;

	ViewFocusListener(final BorderedScrollPane scrollPane)
		{
		this.scrollPane = scrollPane;
		}

	public final void focusGained(final FocusEvent e)
		{
		final Dimension sz = scrollPane.getSize();

		// Strips are repainted left, top, right, then bottom; for example, on a 200 by 100 pane
		// the right strip covers x 195 to 200 and the bottom strip covers y 95 to 100.
		scrollPane.repaint(0, 0, 5, sz.height);
		scrollPane.repaint(0, 0, sz.width, 5);
		scrollPane.repaint(sz.width - 5, 0, 5, sz.height);
		scrollPane.repaint(0, sz.height - 5, sz.width, 5);
		}

	public final void focusLost(final FocusEvent e)
		{
		final Dimension sz = scrollPane.getSize();

		scrollPane.repaint(0, 0, 5, sz.height);
		scrollPane.repaint(0, 0, sz.width, 5);
		scrollPane.repaint(sz.width - 5, 0, 5, sz.height);
		scrollPane.repaint(0, sz.height - 5, sz.width, 5);
		}
	}
