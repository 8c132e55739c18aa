/*
 * Renders JMenuItem values in a list by copying their text, icons and enabled state. Under a GTK
 * look and feel it sets borders and colours for each cell, with a beveled header for the combo
 * box's displayed value. Otherwise a one-pixel empty border is set once, and only the colours
 * change with selection. Values that are not menu items, and null values, render empty and
 * disabled.
 */
package com.lorrerel.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public final class MenuItemListRenderer extends DefaultListCellRenderer
	{
	/**
	 * True when the look and feel's name starts with "GTK"; this is decided once, at construction.
	 */
	private boolean gtk;
	private AbstractBorder			itemBorder;
	private AbstractBorder			headerBorder;

	public MenuItemListRenderer()
		{
		super();
		setOpaque(true);

		gtk = UIManager.getLookAndFeel().getName().startsWith("GTK");

		if (gtk)
			{
			itemBorder = new EmptyBorder(1, 1, 1, 1);
			headerBorder = new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(1, 1, 1, 1));
			}
		else
			{
			// Set only once here, because the non-GTK path never changes the border.
			setBorder(new EmptyBorder(1, 1, 1, 1));
			}
		}

	public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus)
		{
		if (gtk)
			{
			// Index -1 is the combo box's displayed value rather than a list cell.
			if (index == -1)
				{
				setBorder(headerBorder);
				setBackground(Color.WHITE);
				setForeground(list.getForeground());
				}
			else if (isSelected)
				{
				setBorder(itemBorder);
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				}
			else
				{
				setBorder(itemBorder);
				// Unselected GTK cells use the system window colour instead of the list
				// background.
				setBackground(SystemColor.window);
				setForeground(list.getForeground());
				}
			}
		else
			{
			if (isSelected)
				{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				}
			else
				{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
				}
			}

		if (value != null)
			{
			if (value instanceof JMenuItem)
				{
				setEnabled(((JMenuItem) value).isEnabled());
				// The text comes from getText.
				setText(((JMenuItem) value).getText());
				setIcon(((JMenuItem) value).getIcon());
				setDisabledIcon(((JMenuItem) value).getDisabledIcon());
				}
			else
				{
				setEnabled(false);
				setText("");
				setIcon(null);
				setDisabledIcon(null);
				}
			}
		else
			{
			// A null value is logged and renders empty and disabled.
			System.out.println("Bad value for index " + index + " in " + list);
			setEnabled(false);
			setText("");
			setIcon(null);
			setDisabledIcon(null);
			}

		// The same component is reused for every cell, so each branch must set every property it
		// changes.
		return this;
		}
	}
