/*
 * Turns off find shading in the document when the user types, presses a key or presses or clicks a
 * mouse button; release, enter and exit events do nothing.
 */
package com.lannetia.app;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

// package-private
final class DocumentInputListener implements KeyListener, MouseListener {
	DocumentInputListener (FLDocument document) {
		this.document = document;
	}
	
    @Override
    public final void keyTyped (KeyEvent event) {
		this.document.setRenderWithFindShading( false );
    }

    @Override
    public final void keyPressed (KeyEvent event) {
		this.document.setRenderWithFindShading( false );
    }

    @Override
    public final void keyReleased (KeyEvent event) {
    }

    @Override
    public final void mouseClicked (MouseEvent event) {
		// A click normally ends find shading, but when the document has flagged the next stop to
		// be ignored, the click only clears that flag and the shading stays.
		if (this.document._ignoreStopRenderWithFindShading)
			this.document.ignoreNextStopRender( false );
		else
			this.document.setRenderWithFindShading( false );
    }

    @Override
    public final void mousePressed (MouseEvent event) {
		// Clears any pending ignore request before ending shading, so a press always ends it.
		this.document.ignoreNextStopRender( false );
		this.document.setRenderWithFindShading( false );
    }

    @Override
    public final void mouseReleased (MouseEvent event) {
    }

    @Override
    public final void mouseEntered (MouseEvent event) {
    }

    @Override
    public final void mouseExited (MouseEvent event) {
    }

	private FLDocument document;
}
