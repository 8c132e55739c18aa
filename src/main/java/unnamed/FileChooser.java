/*
 * Common contract for the AWT and Swing dialogs: set directory, filter and file, show, then read a
 * chosen file or null.
 */
package unnamed;

import java.io.File;

import javax.swing.JRootPane;

import org.jetbrains.annotations.Nullable;

import com.lorrerel.ui.ChooserFilter;

public interface FileChooser {
    void setDirectory(String dirPath);

    void setFilter(ChooserFilter filter);

    void showOpen(JRootPane rootPane);

    void showSave(JRootPane rootPane);

    @Nullable File getFile();

    void setFile(File file);
}
