/*
 * Holds one document: its model, the file it is loaded from or saved to (through DataFile), and
 * the windows showing it. init builds the model with createModel and then calls openWindow, which
 * wires listeners and menus before addWindow shows the window. Loading runs openFile, then
 * loadFile, then readFile, which rebuilds the model and reads the file into it. Saving runs
 * through saveTo, which flushes, hands the model to DataFile, then resets the undo depth and
 * retitles the windows. After destroy, the destroyed flag makes the window accessors return null
 * or 0, and the assertions reject file operations.
 */
package com.lorrerel.app;

import com.lorrerel.ui.DataFile;
import com.lorrerel.ui.UIRes;

import java.awt.ComponentOrientation;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphLoadException;
import com.lorrerel.graph.GraphVersionException;
import com.lorrerel.WrappedIterator;

import unnamed.UndoSupport;

public abstract class Document2 {
  private AbstractApplication application = AbstractApplication.getInstance();
  private DocumentModel model;
  private DataFile dataFile = new DataFile(null, (DocumentInfo) this.application.getDocumentTypes().get(0));
  /**
   * Order matters: index 0 is what getFirstWindow returns and what getWindow falls back to when
   * mainWindow is unset.
   */
  private List windowList;
  /**
   * Keys are the AWT windows of this document's DocumentWindows, and replaceFrame rekeys an entry
   * when a frame is swapped. Weak keys let an entry drop out once its frame is otherwise
   * unreachable.
   */
  Map windowMap;
  DocumentWindow mainWindow;
  /**
   * Starts true and only markSaved clears it; loadFile locks the file and records it in recent
   * files only while it is still true.
   */
  private boolean fresh = true;
  /**
   * Set by markSaved; once true, isUntitled reports false even when there is no file.
   */
  private boolean modified = false;
  private boolean busy = false;
  /**
   * Set by loadFile when the document type reports dirty; only setLoading clears it.
   */
  private boolean loading = false;
  /**
   * Set last by destroy. From then on, getFirstWindow, getWindowCount and findWindow return null
   * or 0.
   */
  boolean destroyed = false;
  
  /**
   * True when assertions are off for this class; each check below then short-circuits and its
   * condition is never evaluated.
   */
  private static boolean assertionsDisabled = !Document2.class
      .desiredAssertionStatus();

  protected Document2() {
    this.windowList = new ArrayList();
    this.windowMap = new WeakHashMap();
  }

  protected abstract DocumentModel createModel(Document2 document);

  /**
   * Called by init and by every readFile, so loading a file replaces the model instead of reading
   * into the old one.
   */
  protected final void initModel(Document2 document) {
    this.model = createModel(document);
  }

  public abstract DocumentWindow createWindow(Document2 document);

  /**
   * The model must exist before openWindow, which reads its undo support for the menus and whose
   * window constructor subscribes to it.
   */
  public void init() {
    initModel(this);
    openWindow();
  }

  /**
   * Registers the new window with the application and adds the application close listener and a
   * DocumentWindowListener. It then installs a new menu bar built from the application's menus,
   * bound to this model's undo support. addWindow runs last, so the window is shown only after it
   * is wired.
   */
  public DocumentWindow openWindow() {
    DocumentWindow window = createWindow(this);
    this.application.registerWindow(window);
    window.getFrame().addWindowListener(this.application.getWindowCloseListener());
    window.getWindow().applyComponentOrientation(
        ComponentOrientation.getOrientation(Locale.getDefault()));
    DocumentWindowListener windowListener = new DocumentWindowListener(this);
    window.getWindow().addWindowListener(windowListener);
    JMenuBar menuBar = new JMenuBar();
    UndoSupport undoSupport = this.model.getUndoSupport();
    List menus = this.application.createMenus(window, undoSupport);
    for (Iterator iterator = menus.iterator(); iterator.hasNext();) {
      JMenu menu = (JMenu) iterator.next();
      menuBar.add(menu);
    }
    window.getRootPane2().setJMenuBar(menuBar);
    WindowMenuManager.getInstance().addWindow(window);
    addWindow(window);
    return window;
  }

  /**
   * The window is stored before the bounds and close logic, so getFirstWindow cannot return null
   * in the condition below.
   */
  public final void addWindow(DocumentWindow window) {
    this.windowList.add(window);
    this.windowMap.put(window.getWindow(), window);
    DocumentWindow lastWindow = null;
    // The assignment happens before the other tests, so lastWindow keeps its value even when the
    // window is hidden. A hidden window skips the bounds copy, yet the old window is still closed
    // for a titled document.
    if ((lastWindow = this.application.getLastWindow(getFirstWindow())) != null
        && (!isUntitled()) && (!window.isHidden())) {
      JFrame frame = window.getFrame();
      frame.setBounds(lastWindow.getWindow().getBounds());
    }
    // Visibility is sampled before showing, so onShow fires only for a window that this call made
    // visible.
    boolean visible = window.getWindow().isVisible();
    if (!visible) {
      window.getWindow().setVisible(true);
    }
    // The earlier window is replaced: it closes without a save prompt once the new one is visible.
    if ((lastWindow != null) && (!isUntitled())) {
      lastWindow.closeWithoutSaving(false);
    }
    if (!visible) {
      window.onShow();
    }
  }

  public final DocumentModel getModel() {
    return this.model;
  }

  @Nullable
  public final DocumentWindow getFirstWindow() {
    if ((!this.destroyed) && (!this.windowList.isEmpty())) {
      return (DocumentWindow) this.windowList.get(0);
    }
    return null;
  }

  /**
   * Uses mainWindow when it is set, otherwise the first window. With assertions off and no
   * windows, this returns null.
   */
  @NotNull
  public final DocumentWindow getWindow() {
    if (this.mainWindow != null)
      return this.mainWindow;
    DocumentWindow window = getFirstWindow();
    if (!assertionsDisabled && (window == null))
      throw new AssertionError("No document window");
    return window;
  }

  /**
   * Makes the window the one that getWindow gives, such as a tabbed window the document joined.
   */
  public final void setWindow(DocumentWindow window) {
    this.mainWindow = window;
  }

  public final Iterator iterateWindows() {
    if (!assertionsDisabled && (this.destroyed))
      throw new AssertionError(
          "Can't iterator destroyed documents");
    return new WrappedIterator(this.windowList.iterator());
  }

  public final Iterable iterableWindows() {
    return new SettingsListener(this);
  }

  /**
   * Prompts only when this is the document's last window and the model has changes. Every other
   * case returns true, so the caller closes without asking.
   */
  public final boolean closeWindow(DocumentWindow window) {
    if (!assertionsDisabled && (window == null))
      throw new AssertionError("Can't close null window");
    boolean result = true;
    if (getWindowCount() == 1) {
      if (!assertionsDisabled && (this.model == null))
        throw new AssertionError("No document");
      if (this.model.isChanged()) {
        if (!assertionsDisabled && (window.getFrame() == null))
          throw new AssertionError("No window frame");
        // State 0 is Frame.NORMAL, so an iconified frame is restored and shown before the dialog
        // appears over it.
        window.getFrame().setState(0);
        window.getFrame().setVisible(true);
        String message = MessageFormat.format(
            AppRes.INSTANCE.bundle.getString("app.save.document.0.before.closing"),
            new Object[] { getFileName() });

        int choice = JOptionPane.showConfirmDialog(window.getWindow(),
            message);
        // The results are the JOptionPane constants. -1 (dialog closed) and 2 (cancel) keep the
        // window open. 0 (yes) returns the outcome of a save without a prompt. 1 (no) closes
        // without saving.
        switch (choice) {
        case -1:
        case 2:
          result = false;
          break;
        case 0:
          result = saveTo(this.model, window, false);
          break;
        case 1:
          break;
        default:
          System.err
              .println(new StringBuilder("Unknown JOptionPane result: ")
                  .append(choice).toString());
          result = false;
        }
      }
    }
    return result;
  }

  public final int getWindowCount() {
    if (this.destroyed)
      return 0;
    return this.windowList.size();
  }

  /**
   * Releases every window, then unregisters and destroys the model. It does not set destroyed or
   * unlock the file; destroy does that.
   */
  final void closeAll() {
    if (!this.destroyed) {
      Iterator iterator = this.windowList.iterator();
      while (iterator.hasNext()) {
        DocumentWindow window = (DocumentWindow) iterator.next();
        // Removing through the iterator first means the removeWindow call that release may make
        // back into this document finds nothing in the list, so the iteration is undisturbed.
        iterator.remove();
        window.release(this);
      }
      this.application.unregisterModel(this.model);
      this.model.destroy();
    }
  }

  /**
   * Passes the active window's root pane (null when that window is not a RootPaneContainer) to
   * DataFile.resolveFile, then hands the resolved file to loadFile.
   */
  public final boolean openFile(DocumentInfo info, File file) {
    Window window = AbstractApplication.getActiveWindow();
    JRootPane rootPane = null;
    if ((window instanceof RootPaneContainer))
      rootPane = ((RootPaneContainer) window).getRootPane();
    File file_ = this.dataFile.resolveFile(rootPane, file);

    return loadFile(info, file_);
  }

  /**
   * Returns false for a null file, a file some document already has, a readFile returning false,
   * or any exception. Trace for a read that succeeds: a fresh document of a dirty type sets
   * loading, locks the file and returns before recording it in recent files. A fresh, non-dirty
   * one is locked and recorded. A non-fresh one has its file reference cleared but still returns
   * true.
   */
  public final boolean loadFile(DocumentInfo info, File file) {
    if (file != null) {
      if (this.application.findDocument(file) != null) {
        this.dataFile.setFile(null);
        return false;
      }

      // If the DataFile already treats this file as open, the file is cleared and markSaved clears
      // fresh, so a successful read below takes the non-fresh branch.
      closeOpenFile(file);
      try {
        boolean read = readFile(file);
        if (read) {
          if (info.isDirty()) {
            this.loading = true;
            if (this.fresh) {
              this.dataFile.lockFile();
              return true;
            }
          }
          if (this.fresh) {
            this.dataFile.lockFile();
            RecentFilesMenu.addRecentFile(this);
          } else {
            this.dataFile.setFile(null);
          }
          return true;
        }
      } catch (IOException ioException) {
        // DataFile reports I/O failures. Any other exception shows an error dialog (message type
        // 0) with its message and prints the stack trace. Both then clear the file and return
        // false.
        DataFile.showIOError(ioException);
      } catch (Exception exception) {
        JOptionPane
            .showMessageDialog(
                null,
                exception.getMessage(),
                UIRes.INSTANCE.bundle.getString("ioLoadError"), 0);
        exception.printStackTrace();
      }
      this.dataFile.setFile(null);
    }
    return false;
  }

  public final boolean isFileOpen(File file) {
    return this.dataFile.canOpen(file);
  }

  protected final void closeOpenFile(File file) {
    if (isFileOpen(file)) {
      this.dataFile.setFile(null);
      markSaved(false);
    }
  }

  /**
   * Builds a new model, then reads a buffered stream of the file into it. The stream closes in
   * finally even when read throws, and the exception propagates to loadFile. An override returning
   * false makes loadFile clear the file and fail.
   */
  protected boolean readFile(File file) throws GraphLoadException,
      GraphVersionException, GraphException, IOException,
      ClassNotFoundException, IllegalAccessException, InstantiationException {
    initModel(this);
    InputStream in = null;
    try {
      in = new BufferedInputStream(new FileInputStream(file));
      this.model.read(in);
    } finally {
      if (in != null)
        in.close();
    }
    return true;
  }

  public final boolean save() {
    return saveDocument(false);
  }

  public final boolean saveDocument(boolean allowPrompt) {
    return saveTo(this.model, getWindow(), allowPrompt);
  }

  /**
   * True only for a live document that markSaved has not touched, with no file and an unchanged
   * model. addWindow closes the previous window only when this is false.
   */
  public final boolean isUntitled() {
    return (!this.destroyed)
        && (!this.modified)
        && (this.dataFile.getFile() == null)
        && (!this.model.isChanged());
  }

  /**
   * The passed model is only flushed; DataFile writes this document's own model. A null window
   * writes nothing and returns false. On success the undo edit depth resets, every window retitles
   * and the document is recorded in recent files.
   */
  public boolean saveTo(DocumentModel model, DocumentWindow window,
      boolean allowPrompt) {
    if (!assertionsDisabled && (this.destroyed))
      throw new AssertionError("Can't save destroyed document");
    model.flush();
    DocumentModel modelforSaving = this.model;
    boolean success = false;
    if (window != null) {
      RootPaneContainer container = window.getRootPaneContainer();
      success = this.dataFile.saveDocument(container, allowPrompt,
          modelforSaving);
    }
    if (success) {
      this.model.getUndoSupport().resetEditDepth();
      notifyWindowsSaved();
      RecentFilesMenu.addRecentFile(this);
    }
    return success;
  }

  /**
   * Saves through the DataFile that withName returns for the template pattern filled with the
   * untitled name, with locking disabled and prompting allowed. On success only the undo edit
   * depth resets; titles and recent files stay as they were.
   */
  public boolean saveAsTemplate() {
    if (!assertionsDisabled && (this.destroyed))
      throw new AssertionError(
          "Can't save destroyed document as template");
    boolean success = false;

    this.model.flush();
    DocumentWindow window = getWindow();
    RootPaneContainer container = window.getRootPaneContainer();
    DocumentModel modelforSaving = this.model;

    String templateName = MessageFormat.format(
        AppRes.INSTANCE.getString("app.0.template"),
        new Object[] { DataFile.untitledName });
    DataFile dataFile = this.dataFile.withName(templateName);
    dataFile.disableLocking(false);

    success = dataFile.saveDocument(container, true, modelforSaving);

    if (success) {
      this.model.getUndoSupport().resetEditDepth();
    }

    return success;
  }

  /**
   * File.equals compares pathnames, so the same file named by a different path string does not
   * match, and a document with no file never matches.
   */
  final boolean isInputFile(File file) {
    if (!assertionsDisabled && (this.destroyed))
      throw new AssertionError(
          "Destroyed document don't have input file ref");
    return file.equals(this.dataFile.getFile());
  }

  public final void setInputFile(File file) {
    if (!assertionsDisabled && (this.destroyed))
      throw new AssertionError(
          "Can't set input file of destroyed document");
    this.dataFile.setFile(file);
  }

  public final DataFile getDataFile() {
    return this.dataFile;
  }

  protected void notifyWindowsSaved() {
    if (this.destroyed)
      return;
    Iterator iterator = iterateWindows();
    while (iterator.hasNext()) {
      DocumentWindow window = (DocumentWindow) iterator.next();
      window.updateTitle(this);
    }
  }

  public final void removeWindow(DocumentWindow window) {
    if (!assertionsDisabled && (this.destroyed))
      throw new AssertionError("Can't remove destroyed document");
    this.windowList.remove(window);
    this.windowMap.remove(window.getWindow());
  }

  /**
   * Only the map changes, because the list holds the DocumentWindow, which stays the same when
   * recreateFrame swaps its frame.
   */
  final void replaceFrame(DocumentWindow window, JFrame oldFrame,
      JFrame newFrame) {
    this.windowMap.remove(oldFrame);
    this.windowMap.put(newFrame, window);
  }

  public final String getFileName() {
    if (!assertionsDisabled && (this.destroyed))
      throw new AssertionError(
          "Can't get file name of destroyed document");
    return this.dataFile.getDisplayName();
  }

  public final String getFilePath() {
    if (!assertionsDisabled && (this.destroyed))
      throw new AssertionError(
          "Can't get file path of destroyed document");
    return this.dataFile.getFilePath();
  }

  /**
   * Searches the list by identity of the AWT window instead of using windowMap.
   */
  @Nullable
  public final DocumentWindow findWindow(Window window) {
    if (!this.destroyed) {
      Iterator iterator = this.windowList.iterator();
      while (iterator.hasNext()) {
        DocumentWindow searchWindow = (DocumentWindow) iterator.next();
        if (searchWindow.getWindow() == window)
          return searchWindow;
      }
    }
    return null;
  }

  public boolean acceptsUrl(URL url) {
    return false;
  }

  /**
   * A second call returns at once. The file is unlocked before dataFile is dropped. onDestroy runs
   * with windowList and application already null but destroyed still false, so the window
   * accessors would throw if called from it.
   */
  final void destroy() {
    if (this.destroyed)
      return;
    this.windowList.clear();
    this.windowMap.clear();
    this.windowList = null;
    this.mainWindow = null;
    this.application = null;
    if (this.dataFile != null)
      this.dataFile.unlockFile();
    this.dataFile = null;
    onDestroy();
    this.destroyed = true;
  }

  protected void onDestroy() {
  }

  public final boolean isFresh() {
    return this.fresh;
  }

  /**
   * Clearing fresh and setting modified makes isUntitled false and stops later loads from locking
   * the file or adding it to recent files.
   */
  protected final void markSaved(boolean markClean) {
    this.fresh = false;
    this.modified = true;
  }

  public final boolean isBusy() {
    return this.busy;
  }

  public final void setBusy(boolean busy) {
    this.busy = busy;
  }

  public final boolean isLoading() {
    return this.loading;
  }

  public final void setLoading(boolean loading) {
    this.loading = loading;
  }
}
