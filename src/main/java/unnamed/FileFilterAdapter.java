package unnamed;

import java.io.File;
import java.io.FilenameFilter;

import com.lorrerel.ui.ChooserFilter;

/**
 * Lets a ChooserFilter serve as the FilenameFilter of an AWT FileDialog, deciding by file name
 * alone.
 */
final class FileFilterAdapter implements FilenameFilter {

    private ChooserFilter filter;

    FileFilterAdapter(AwtFileChooser chooser, ChooserFilter newFilter) {
        filter = newFilter;
    }

    public final boolean accept(File dir, String name) {
        // The directory argument is not consulted.
        return filter.acceptsName(name);
    }
}
