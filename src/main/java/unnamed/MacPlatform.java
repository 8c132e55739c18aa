/*
 * Supplies the Mac behavior of Platform. The constructor reads the Java version once to set
 * useBullets, then installs the application-menu handler. That flag decides whether unsaved
 * documents get a bullet prefix in their titles or the root pane's "windowModified" property
 * instead, and it also drives the two usesSystem... methods. initHiddenFrame builds an
 * undecorated, off-screen frame that carries the file and edit menus. It then registers a listener
 * that shows this frame only while no other window is visible.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.DocumentWindow;
import com.lorrerel.ui.Platform;

import java.awt.Window;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicSliderUI;

/*
 * The platform for Mac OS X
 */
public final class MacPlatform extends Platform {

  private ResourceBundle bundle = AppRes.INSTANCE.bundle;

  private boolean useBullets;

  MacPlatform() {
    try {
      // Determine if we should use bullets.
      String version = System.getProperty("java.version");
      // "1.6.0_65" gives "1","6", so useBullets is false, while "1.8.0" gives true. "11.0.2" is
      // true from the first part alone, and the short-circuit means a dotless "17" never reads
      // digits[1]. Any parse failure leaves useBullets false.
      String[] digits = version.split("\\.");
      useBullets = (Integer.parseInt(digits[0]) > 1 || Integer.parseInt(digits[1]) > 6);
    } catch (Exception x) {

    }
    
    // install keeps only its first handler, so a second MacPlatform adds no further menu handling.
    MacApplicationHandler.install(AbstractApplication.getInstance());
  }

  @Override
  public final boolean isNative() {
    return true;
  }

  @Override
  public final String getId() {
    return "mac";
  }

  @Override
  public final String getDisplayName() {
    return "Mac";
  }

  @Override
  public final String getDataDirectory() {
    // The path is returned whether or not mkdirs could create the directories.
    String path = System.getProperty("user.home") + File.separator + "Library/Application Support/LanneTia";
    File userDir = new File(path);

    userDir.mkdirs(); //create dir if necessary

    return path;
  }

  @Override
  public final boolean hasMenuMnemonics() {
    return false;
  }

  @Override
  public final boolean hasSystemTray() {
    return false;
  }

  @Override
  public final BasicSliderUI createSliderUI(JSlider slider) {
    return new MacSliderUI(slider);
  }

  @Override
  public final FileChooser createOpenChooser(JRootPane rootPane, String title) {
    return new AwtFileChooser(rootPane, title);
  }

  @Override
  public final FileChooser createSaveChooser(JRootPane rootPane, String title) {
    return new AwtSaveFileChooser(rootPane, title);
  }

  @Override
  public final boolean configureScrollPane(JScrollPane scrollPane) {
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    return true;
  }

  @Override
  public final String getAltName() {
    return bundle.getString("app.alt.name.mac");
  }

  @Override
  public final boolean hasDockIcon() {
    return false;
  }

  JFrame frame;

  @Override
  public final void initHiddenFrame() {
    // The frame ignores close requests and has no decorations. It is made visible at a far
    // off-screen position, so it is shown without being seen.
    frame = new JFrame("");
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.setUndecorated(true);
    setMenuBar(frame);

    frame.setLocation(-2220, -2220);
    frame.setVisible(true);

    MacWindowVisibilityListener visibilityListener = new MacWindowVisibilityListener(this);
    // The listener reads the frame field, so the frame must be assigned before notifications can
    // arrive.
    NotificationCenter.getDefault().addObserver(visibilityListener, "VisibleWindowCountChanged", null, true);
  }

  @Override
  public final JFrame getHiddenFrame() {
    return frame;
  }

  @Override
  public final boolean isHiddenFrame(Window window) {
    return frame == window;
  }

  @Override
  public final boolean supportsPreferences() {
    return true;
  }

  @Override
  public final void setMenuBar(JFrame frame) {
    JMenuBar menuBar = new JMenuBar();
    frame.setJMenuBar(menuBar);

    com.lorrerel.app.DocumentMenu fileMenu = new com.lorrerel.app.DocumentMenu(null);
    com.lorrerel.app.EditMenu editMenu = new com.lorrerel.app.EditMenu(null);

    menuBar.add(fileMenu);
    menuBar.add(editMenu);
  }

  @Override
  public final boolean hasMenuBar() {
    return true;
  }

  @Override
  public final boolean hasCustomTitleBar() {
    return false;
  }

  @Override
  public final boolean hasFileAssociation() {
    return true;
  }

  @Override
  public final String getDirtyMarker() {
    // With bullets off this returns null, because the modified state then goes through the root
    // pane property.
    return useBullets ? "\u2022 " : null;
  }

  @Override
  protected final void applyModifiedState(DocumentWindow documentWindow) {
    boolean unsaved = documentWindow.hasUnsavedChanges();
    JFrame frame = documentWindow.getFrame();

    if (useBullets) {
      String title = frame.getTitle();
      if (documentWindow.hasUnsavedChanges()) { // the document has to be saved
        // The startsWith guard keeps the marker from being added twice. substring(2) removes
        // exactly the bullet and its trailing space.
        if (!title.startsWith("\u2022 ")) {
          frame.setTitle("\u2022 " + title);
        }
      } else if (title.startsWith("\u2022 ")) {
        frame.setTitle(title.substring(2));
      }
    } else {
      JRootPane rootPane = frame.getRootPane().getRootPane();

      // A missing property counts as not modified. The property is written only when the unsaved
      // state differs from what it currently says.
      boolean saved = rootPane.getClientProperty("windowModified") == Boolean.TRUE;
      if (unsaved != saved) {
        rootPane.putClientProperty("windowModified", unsaved);
      }
    }
  }

  @Override
  public final String decorateTitle(DocumentWindow documentWindow, String title) {
    // For "Doc" with unsaved changes and bullets on, the result is the bullet and a space followed
    // by appendAppName("Doc"). With bullets off, appendAppName's result is returned unchanged.
    String decoratedTitle = appendAppName(title);

    if (!useBullets) {
      return decoratedTitle;
    }

    boolean unsaved = documentWindow.hasUnsavedChanges();

    if (unsaved) {
      decoratedTitle = "\u2022 " + decoratedTitle;
    }

    return decoratedTitle;
  }

  @Override
  public final boolean hasHiddenFrame() {
    return true;
  }

  @Override
  public final void setMenuIcon(JMenu menu) {
    menu.setIcon(AppRes.INSTANCE.loadIcon("MenuSpacer-16.png"));
  }

  @Override
  public final boolean usesSystemMenuTitles() {
    // Both of these methods report system titles exactly when the bullet marker is off.
    return !useBullets;
  }

  @Override
  public final boolean usesSystemWindowTitles() {
    return !useBullets;
  }
}
