/*
 * Action listener for colour menu items, holding the document whose selection it recolours.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import unnamed.ColorSwatchIcon;

/**
 * A colour item of the group menu: gives the selection the colour of the item's swatch.
 */
// package-private
final class MenuColorListener implements ActionListener {
	MenuColorListener (FLDocument document) {
		this.document = document;
	}

	@Override
	public final void actionPerformed (ActionEvent event) {
		// The event source must be an AbstractButton whose icon is a ColorSwatchIcon; anything
		// else throws ClassCastException.
		ColorSwatchIcon swatch = (ColorSwatchIcon)((AbstractButton)event.getSource()).getIcon();
		this.document.setSelectionColor( swatch.getColor() );
	}

	private FLDocument document;
}
