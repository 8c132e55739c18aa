/*
 * Implements FileChooser on one native AWT FileDialog that is created in the constructor and
 * reused for every show, so the directory, filter and file name set between shows carry over. The
 * load or save mode is fixed when the dialog is built; showOpen and showSave both just make it
 * visible, and getFile reads the result back afterwards.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JRootPane;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.ui.ChooserFilter;

public class AwtFileChooser implements FileChooser {
    private FileDialog dialog;

    /**
     * Mode 0 is FileDialog.LOAD, so this public constructor makes an open dialog.
     */
    public AwtFileChooser(JRootPane rootPane, String startDirectoryPath) {
        this(rootPane, startDirectoryPath, 0);
    }

    protected AwtFileChooser(JRootPane rootPane, String startDirectoryPath, int mode) {
        Container parent = rootPane != null ? rootPane.getParent() : null;

        // The dialog is parented to the root pane's container through the Dialog constructor when
        // that container is a Dialog; any other container, or null, is cast to Frame.
        dialog = (parent instanceof Dialog) ? new FileDialog((Dialog) parent) : new FileDialog((Frame) parent);
        dialog.setMode(mode);

        setDirectory(startDirectoryPath);
    }

    public final void setDirectory(String startDirectoryPath) {
        if (startDirectoryPath != null) {
            File startDirectory = new File(startDirectoryPath);
            // A path naming an existing file is replaced by its parent directory, so passing the
            // last used file starts the dialog in its folder.
            if (startDirectory.isFile()) {
                startDirectoryPath = startDirectory.getParent();
            }

            dialog.setDirectory(startDirectoryPath);
        }
    }

    public final void setFilter(ChooserFilter newFilter) {
        FileFilterAdapter adapter = new FileFilterAdapter(this, newFilter);
        dialog.setFilenameFilter(adapter);
    }

    public final void showOpen(JRootPane dialogParent) {
        // FileDialog is modal by default, so this returns once the user closes the dialog and
        // getFile can be read.
        dialog.setVisible(true);
    }

    public final void showSave(JRootPane dialogParent) {
        dialog.setVisible(true);
    }

    public final @Nullable File getFile() {
        String fileStr = dialog.getFile();
        // FileDialog reports a cancelled dialog as a null file name.
        if (fileStr == null) {
            return null;
        } else {
            return new File(dialog.getDirectory(), fileStr);
        }
    }

    public final void setFile(File file) {
        // Only the name is passed; the directory stays as set by setDirectory.
        dialog.setFile(file.getName());
    }
}
