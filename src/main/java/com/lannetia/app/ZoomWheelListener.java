/*
 * Zooms the current canvas with the mouse wheel while Alt is held, and passes every other wheel
 * event on to the canvas's parent.
 */
package com.lannetia.app;

import java.awt.event.InputEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;

// package-private
final class ZoomWheelListener implements MouseWheelListener {
	// package-private
	ZoomWheelListener (DocumentEditor editor) {
		this.editor = editor;
	}

    @Override
    public final void mouseWheelMoved (MouseWheelEvent event) {
        int modifiers = event.getModifiers();
        // Modifiers must be exactly Alt, so Alt with Shift or Ctrl is forwarded, as is block
        // scrolling.
        if (modifiers == InputEvent.ALT_MASK && event.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
			int diff = event.getWheelRotation();
            JSlider slider = this.editor.getCurrentCanvas().getZoomSlider();
            // Each notch moves the slider by 10; for example, rotation 2 toward the user lowers it
            // by 20.
            slider.setValue( slider.getValue() - diff * 10 );
        } else {
            // forward everything else upwards
            this.editor.getCurrentCanvas().getParent().dispatchEvent( event );
        }
    }
	
	private DocumentEditor editor;
}
