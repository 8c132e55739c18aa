/*
 * A JPanel built with the given layout manager and nothing else.
 */
package com.lorrerel.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel of one page of a dialog with pages.
 */
public class PagePanel extends JPanel {
    public PagePanel(LayoutManager layout) {
        super(layout);
    }
}
