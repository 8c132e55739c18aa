/*
 * Supplies the Windows behavior of Platform. The constructor installs CustomTreeUI as the tree UI.
 * getDataDirectory resolves a per-user settings folder and moves loose files from the working
 * directory's "Settings" folder into it. Titles get " - " plus the application name, and "* "
 * while the document has unsaved changes. Option dialogs show their first three options in reverse
 * order and map the chosen index back.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.DocumentWindow;
import com.lorrerel.ui.Platform;
import com.sun.java.swing.plaf.windows.WindowsSliderUI;

import java.awt.Component;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSliderUI;

/*
 * The platform for Windows
 */
public final class WindowsPlatform extends Platform {

  private ResourceBundle bundle = AppRes.INSTANCE.bundle;

  WindowsPlatform() {
    UIManager.getDefaults().put("TreeUI", CustomTreeUI.class.getName());
  }

  @Override
  public final boolean usesWindowsStyle() {
    return true;
  }

  @Override
  public final String getId() {
    return "win";
  }

  @Override
  public final String getDisplayName() {
    return "Windows";
  }

  @Override
  public final String getDataDirectory() {
    // The fallback chain runs from home/.<name>Settings to USERPROFILE/.<name>Settings to the
    // working directory's "Settings". The last step disables migration, since source and target
    // would be the same. For an application named "My App", dotName is ".MyAppSettings".
    boolean migrateContents = true;

    File userDir = new File(System.getProperty("user.home"));

    // If user.home does not exist, the home path itself is returned, and migration still targets
    // it.
    if (userDir.exists()) {
      String dotName = "." + AbstractApplication.getInstance().getAppName().replace(" ", "") + "Settings";

      File dotDir = new File(userDir, dotName);
      if (!dotDir.exists()) {
        dotDir.mkdir();
      }

      userDir = dotDir;

      if (!userDir.exists()) {
        userDir = new File(System.getenv("USERPROFILE"));
        if (userDir.exists()) {
          userDir = new File(userDir, dotName);
          if (!userDir.exists()) {
            userDir.mkdir();
          }
          if (!userDir.exists()) {
            userDir = new File("Settings");
            if (!userDir.exists()) {
              userDir.mkdir();
            }
            migrateContents = false;
          }
        }
      }
    }

    // Move files left in the working directory's "Settings" folder
    // into the user directory.
    if (migrateContents) {
      File workingDir = new File("Settings");
      if (workingDir.exists()) {
        File[] files = workingDir.listFiles();
        for (File file : files) {
          if (file.isFile()) {
            File targetFile = new File(userDir, file.getName());
            if (!targetFile.exists()) {
              // Only regular files move, and only when no file of that name exists at the target.
              // Subfolders stay behind, and a failed rename leaves the file in place.
              file.renameTo(targetFile);
            }
          }
        }
      }
    }
    return userDir.getAbsolutePath();
  }

  @Override
  public final BasicSliderUI createSliderUI(JSlider slider) {
    // This is a string comparison: "1.5.0" and "1.6" choose CustomSliderUI. "1.6.0_20" has "1.6"
    // as a prefix, so it compares as greater and chooses WindowsSliderUI.
    if ("1.6".compareTo(System.getProperty("java.version")) >= 0) {
      return new CustomSliderUI(slider);
    } else {
      return new WindowsSliderUI(slider);
    }
  }

  @Override
  public final String getUncPrefix() {
    return "\\\\";
  }

  @Override
  public final int getMaxNameLength() {
    return 128;
  }

  @Override
  public final String getAltName() {
    return bundle.getString("app.alt.name.windows");
  }

  @Override
  public final boolean hasMenuBar() {
    return true;
  }

  @Override
  public final boolean hasTransparentWindows() {
    return false;
  }

  @Override
  public final boolean isCaseInsensitiveFileSystem() {
    return true;
  }

  @Override
  public final String appendAppName(String title) {
    // "Report" becomes "Report - " followed by the application name.
    return title + " - " + AbstractApplication.getInstance().getAppName();
  }

  @Override
  public final boolean hasDocumentIcons() {
    return true;
  }

  @Override
  public final boolean hasToolbarText() {
    return false;
  }

  @Override
  public final String getDirtyMarker() {
    return "* ";
  }

  @Override
  protected final void applyModifiedState(DocumentWindow documentWindow) {
    JFrame frame = documentWindow.getFrame();
    String title = frame.getTitle();
    boolean unsaved = documentWindow.hasUnsavedChanges();
    if (unsaved) { // the document has to be saved
      // The guard keeps "* " from being doubled, and substring(2) strips exactly those two
      // characters.
      if (!title.startsWith("* ")) {
        frame.setTitle("* " + title);
      }
    } else if (title.startsWith("* ")) {
      frame.setTitle(title.substring(2));
    }
  }

  @Override
  public final String decorateTitle(DocumentWindow documentWindow, String title) {
    String decoratedTitle = appendAppName(title);

    boolean unsaved = documentWindow.hasUnsavedChanges();

    // An unsaved "Report" gives "* Report - " followed by the application name.
    if (unsaved) {
      decoratedTitle = "* " + decoratedTitle;
    }

    return decoratedTitle;
  }

  @Override
  public final JFrame createHiddenFrame(ImageIcon icon) {
    // The icon must be non-null. The frame is placed off screen but not made visible here.
    JFrame frame = new JFrame();
    frame.setIconImage(icon.getImage());
    frame.setLocation(-2222, -2222);
    return frame;
  }

  @Override
  public final void setLookAndFeel(String which) {
    super.setLookAndFeel(which);
  }

  @Override
  public final int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Icon icon, Object[] options, int initialValue) {
    // The options are shown in reverse order; the chosen index is mapped back.
    int result = JOptionPane.showOptionDialog(parentComponent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, messageType, icon, new Object[] { options[2], options[1], options[0], }, options[0]);

    // The leftmost button shows options[2] and returns 0, and 2 - 0 gives back its index 2. A
    // closed dialog returns -1, which passes through unchanged. The options array needs at least
    // three entries.
    if (result != -1) {
      result = 2 - result;
    }

    return result;
  }

}
