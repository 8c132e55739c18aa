/*
 * Implements FileChooser with one Swing JFileChooser kept for the object's lifetime. Each show
 * clears the remembered selection, runs the modal dialog and stores the selected file only on
 * approval, so getFile returns null after a cancel.
 */
package unnamed;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JRootPane;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.ui.ChooserFilter;

public final class SwingFileChooser implements FileChooser {
    private JFileChooser chooser;
    /**
     * Null until a dialog is approved; reset at the start of every show.
     */
    private File selectedFile = null;

    public SwingFileChooser(String startDirectoryPath) {
        chooser = new JFileChooser();
        if (startDirectoryPath != null) {
            setDirectory(startDirectoryPath);
        }
    }

    public final void setDirectory(String startDirectoryPath) {
        if (startDirectoryPath != null) {
            File startDirectory = new File(startDirectoryPath);
            // A path naming an existing file is swapped for its parent directory.
            if (startDirectory.isFile()) {
                startDirectory = startDirectory.getParentFile();
            }

            chooser.setCurrentDirectory(startDirectory);
        }
    }

    public final void setFilter(ChooserFilter newFilter) {
        // The ChooserFilter is handed to JFileChooser unchanged, so it also acts as the Swing file
        // filter.
        chooser.setFileFilter(newFilter);
    }

    public final @Nullable File getFile() {
        return selectedFile;
    }

    public final void showOpen(JRootPane rootPane) {
        selectedFile = null;

        // Blocks until the dialog closes; a cancel or error leaves selectedFile null.
        int returnVal = chooser.showOpenDialog(rootPane);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            selectedFile = chooser.getSelectedFile();
        }
    }

    public final void showSave(JRootPane rootPane) {
        selectedFile = null;

        int returnVal = chooser.showSaveDialog(rootPane);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            selectedFile = chooser.getSelectedFile();
        }
    }

    public final void setFile(File file) {
        // Preselects this file in the next dialog shown.
        chooser.setSelectedFile(file);
    }
}
