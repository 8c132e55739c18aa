/*
 * Keeps parallel arrays of label texts, fonts and colours, and rebuilds every JLabel from them
 * whenever any of the three is set. A click on a label calls select, which records the index and
 * sends an ActionEvent to the listeners kept in the component's listenerList.
 */
package com.lorrerel.ui;

import com.lorrerel.graphics.ColorRGB;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row of labels, such as a breadcrumb path; clicking a label selects its index and tells the
 * selection listeners, with this list as the event source.
 */
public class IndexedList extends JPanel {
	private String[] labels = new String[0];
	/**
	 * Optional: when it is null or shorter than labels, the remaining labels keep the default
	 * font.
	 */
	private Font[] fonts;
	/**
	 * Same rule as fonts: a label without an entry stays transparent, with no background colour.
	 */
	private ColorRGB[] colors;
	/**
	 * -1 until a label is clicked.
	 */
	private int selectedIndex = -1;

	public IndexedList() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	}

	public void addSelectionListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
		rebuild();
	}

	public void setFonts(Font[] fonts) {
		this.fonts = fonts;
		rebuild();
	}

	public void setColors(ColorRGB[] colors) {
		this.colors = colors;
		rebuild();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getLabelCount() {
		return labels.length;
	}

	private void rebuild() {
		// Removes the old labels and struts before building new ones, so the row never holds two
		// sets.
		removeAll();
		for (int i = 0; i < labels.length; i++) {
			// Each mouse listener captures its own copy of the index, because the loop variable i
			// changes and cannot be captured.
			final int index = i;
			JLabel label = new JLabel(labels[i]);
			if (fonts != null && i < fonts.length) {
				label.setFont(fonts[i]);
			}
			if (colors != null && i < colors.length) {
				// A label must be opaque for its background colour to be painted.
				label.setOpaque(true);
				label.setBackground(colors[i].toAwtColor());
			}
			label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(2, 6, 2, 6)));
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					select(index);
				}
			});
			add(label);
			// A 2-pixel strut follows every label, the last one included.
			add(Box.createHorizontalStrut(2));
		}
		// revalidate and repaint are needed because the children change after the panel may
		// already be showing.
		revalidate();
		repaint();
	}

	void select(int index) {
		selectedIndex = index;
		// The event's command is the clicked label's text, so index must be valid for labels.
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, labels[index]);
		for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}
}
