/*
 * Routes both kinds of file chooser to one name test: accept lets every directory through and
 * passes the names of other files to acceptsName.
 */
package com.lorrerel.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for both kinds of file chooser: the Swing chooser asks accept, the AWT dialog
 * asks acceptsName. Folders are always shown, so that the user can move through them.
 */
public abstract class ChooserFilter extends FileFilter {
    public abstract boolean acceptsName(String name);

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || acceptsName(file.getName());
    }
}
