/*
 * Moves a focus listener to each new view so that focus changes repaint the pane's edges. It uses
 * a one-pixel empty border when AppContext asks for plain scroll borders.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.event.FocusListener;

import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

//
// Scroll pane laid out by HorizontalControlLayout that repaints its edges
// whenever the view gains or loses focus.
//
public class BorderedScrollPane extends JScrollPane
	{
	private Component	view;
	private FocusListener	focusListener;

	public BorderedScrollPane(final int vsbPolicy, final int hsbPolicy)
		{
		super(vsbPolicy, hsbPolicy);
		setLayout(new HorizontalControlLayout(this));

		if (AppContext.getInstance().hasPlainScrollBorders())
			{
			setBorder(new EmptyBorder(1, 1, 1, 1));
			}
		}

	public BorderedScrollPane()
		{
		setLayout(new HorizontalControlLayout(this));

		if (AppContext.getInstance().hasPlainScrollBorders())
			{
			setBorder(new EmptyBorder(1, 1, 1, 1));
			}
		}

	public void setViewportView(final Component view)
		{
		// The old view's listener is removed first, so a replaced view no longer triggers repaints
		// here.
		if (this.view != null)
			{
			this.view.removeFocusListener(focusListener);
			focusListener = null;
			}

		super.setViewportView(view);

		this.view = view;

		// A null view leaves no listener attached.
		if (view != null)
			{
			focusListener = new ViewFocusListener(this);
			view.addFocusListener(focusListener);
			}
		}
	}
