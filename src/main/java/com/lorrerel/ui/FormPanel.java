/*
 * Lays the rows out on a GridBagLayout, one grid row per addRow call, and counts them in rowCount.
 * The left cell gets the horizontal gap on its right, and only the right cell grows when the panel
 * widens.
 */
package com.lorrerel.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A two-column form: each row has a label, or another component, on the left and its field on the
 * right. Fields fill the width of the right column.
 */
public class FormPanel extends JPanel {
	private final boolean rightAlignLabels;
	private final int hgap;
	private final int vgap;
	private int rowCount;

	public FormPanel() {
		this(true, 8, 4);
	}

	public FormPanel(boolean rightAlignLabels, int hgap, int vgap) {
		super(new GridBagLayout());
		this.rightAlignLabels = rightAlignLabels;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	/**
	 * Adds a row and returns its label, so the caller can style it.
	 */
	public JLabel createLabeledRow(String text, JComponent field) {
		JLabel label = new JLabel(text);
		// Lets the label's mnemonic move focus to the field.
		label.setLabelFor(field);
		addRow(label, field);
		return label;
	}

	public void addLabeledRow(String text, JComponent field) {
		createLabeledRow(text, field);
	}

	public void addRow(JComponent left, JComponent right) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = rowCount++;
		// rowCount has already been incremented, so 1 means the first row, which gets no top gap.
		// Later rows get vgap, which is 4 with the default constructor.
		c.insets = new Insets(rowCount == 1 ? 0 : vgap, 0, 0, hgap);
		c.anchor = rightAlignLabels ? GridBagConstraints.LINE_END : GridBagConstraints.LINE_START;
		add(left, c);
		// Reusing c is safe: GridBagLayout stores a clone of the constraints, insets included,
		// when the component is added.
		c.gridx = 1;
		c.insets.right = 0;
		// weightx 1 gives all extra width to the right column, while the left cells keep weight 0.
		c.weightx = 1;
		c.anchor = GridBagConstraints.LINE_START;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(right, c);
	}
}
