/*
 * Builds a fixed toolbar of icon-only buttons, driven by actions added through addAction2. A
 * ToggleAction gets a toggle button that shares the action's toggle model. Any other action gets a
 * plain button whose model shows a wait cursor while it fires. Every added button passes through
 * addImpl, which sets a margin and tooltip and attaches listeners for icon and name changes.
 * styleButton then replaces that margin, hides the borders and builds a pressed icon.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import com.lorrerel.graphics.RenderBuffer;

public class ActionToolBar extends JToolBar
	{
	static private Insets iconMargin = new Insets(2, 2, 2, 2);
	static private Insets buttonMargin = new Insets(2, 4, 4, 4);

	public ActionToolBar()
		{
		setFloatable(false);
		}

	public void addSeparator()
		{
		super.addSeparator(new Dimension(15, 15));
		}

	public JButton add(final Action action)
		{
		// Blocked so that every action goes through addAction2 and gets its model and styling.
		throw new AssertionError("Use the \"addAction()\" method to add actions to an RToolBar.");
		}

	public final AbstractButton addAction2(final Action action)
		{
		AbstractButton result;
		if (action instanceof ToggleAction)
			{
			final ToggleAction toggleAction = (ToggleAction) action;
			result = new ToolToggleButton(this, toggleAction);
			ButtonModel toggleModel = toggleAction.getToggleModel();
			result.setModel(toggleModel);
			// The button is added before styling, so the margin set in addImpl is then replaced by
			// styleButton.
			add(result);
			styleButton(result);
			result.setSelectedIcon((Icon) toggleAction.getValue("Large On Icon"));
			// Text is cleared so that the toggle button shows only its icons.
			result.setText(null);
			}
		else
			{
			result = super.add(action);
			// The model that JToolBar created is replaced with one that shows a wait cursor while
			// the action fires.
			result.setModel(new ToolButtonModel(this, result));
			styleButton(result);
			}

		result.setEnabled(action.isEnabled());

		return result;
		}

	public final AbstractButton addDisabledAction(final Action action)
		{
		AbstractButton result;
		result = addAction2(action);
		result.setEnabled(false);
		return result;
		}

	private void styleButton(final AbstractButton action)
		{
		action.setMargin(iconMargin);

		final Action aa;
		if ((aa = action.getAction()) != null && aa.getValue("Name") != null)
			{
			action.setToolTipText(aa.getValue("Name").toString());
			action.setIcon((Icon) aa.getValue("Large Icon"));
			}

		if (aa != null && aa.getValue("BLOCK_FOCUS_IN_TOOLBAR") == Boolean.TRUE)
			{
			action.putClientProperty("BLOCK_FOCUS_IN_TOOLBAR", Boolean.TRUE);
			}

		action.setBorderPainted(false);
		action.setContentAreaFilled(false);

		final Icon icon = action.getIcon();
		assert(icon != null) : new StringBuffer("Adding ").append(action.getText()).append(" to the toolbar with no Icon.").toString();

		// The icon must be non-null; it is painted one pixel right and down into a buffer of its
		// own size, and the result serves as the pressed icon.
		final RenderBuffer rb = new RenderBuffer(icon.getIconWidth(), icon.getIconHeight(), 6);
		icon.paintIcon(null, rb.getGraphics2D(), 1, 1);
		action.setPressedIcon(new ImageIcon(rb));
		}

	protected void addImpl(final Component comp, final Object constraints, final int index)
		{
		super.addImpl(comp, constraints, index);

		if (comp instanceof AbstractButton)
			{
			final AbstractButton button = (AbstractButton) comp;
			button.setMargin(buttonMargin);
			// The tooltip first falls back to the button text and is replaced below by the action
			// name when one exists.
			button.setToolTipText(button.getText());
			button.setFocusPainted(true);

			ButtonIconListener iconListener = new ButtonIconListener(this, button);
			button.addPropertyChangeListener(iconListener);

			Object value;
			final Action action;
			if ((action = button.getAction()) != null)
				{
				ActionPropertyListener actionListener = new ActionPropertyListener(this, action);
				action.addPropertyChangeListener(actionListener);

				if (action.getValue("UndoButton") == Boolean.TRUE)
					button.putClientProperty("UndoButton", Boolean.TRUE);

				if ((value = action.getValue("Name")) != null)
					button.setToolTipText(value.toString());
				}
			}
		}
	}
