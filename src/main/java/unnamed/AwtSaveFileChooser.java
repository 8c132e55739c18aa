/*
 * Preconfigures the AWT chooser in FileDialog.SAVE mode, so showing it asks for a file to save.
 */
package unnamed;

import java.awt.FileDialog;

import javax.swing.JRootPane;

public final class AwtSaveFileChooser extends AwtFileChooser {
    public AwtSaveFileChooser(JRootPane rootPane, String startDirectoryPath) {
        super(rootPane, startDirectoryPath, FileDialog.SAVE);
    }
}
