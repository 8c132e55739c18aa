/*
 * An undecorated window, owned by the given frame, that shows the labelled splash icon. It becomes
 * visible as soon as it is constructed.
 */
package com.lannetia.app;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JWindow;

import com.lorrerel.ui.UiUtils;

/**
 * The splash picture with the program's name and version, centred on the screen. A click closes
 * it.
 */
final class SplashWindow extends JWindow {
    SplashWindow(Frame owner) {
        super(owner);
        JLabel picture = new JLabel(new SplashScreen(owner).createLabeledIcon());
        picture.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                dispose();
            }
        });
        getContentPane().add(picture);
        // Packing before centring sizes the window to the picture, so centring uses its real size.
        // setVisible comes last, so the window never shows off-centre.
        pack();
        UiUtils.centerOnScreen(this);
        setVisible(true);
    }
}
