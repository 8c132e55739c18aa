/*
 * A frame showing one or more Document2 instances, one of which is active and drives the title,
 * flushing and undo support. The constructor builds a DocumentFrame whose close request runs
 * closeWithPrompt, and subscribes a RepaintListener to the model. closeDocuments is the shared
 * close path: it may ask each document through closeWindow and closes documents whose only window
 * is this one. release then disposes the frame and unlinks it from the remaining documents.
 * recreateFrame swaps in a new frame, moves the content and menu bar, and rekeys each document's
 * window map.
 */
package com.lorrerel.app;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.UndoSupport;
import com.lorrerel.ui.Platform;

import com.lorrerel.ui.AppContext;

public abstract class DocumentWindow {
  /**
   * The active document, used by titles, flushChanges and getPreferences; null once every document
   * has been removed.
   */
  private Document2 document;
  /**
   * Every document shown here, in insertion order; removeDocument picks the next active document
   * by index.
   */
  private List documents;
  JFrame frame;
  private JMenu menu;
  protected boolean hidden;
  private static JMenu[] emptyMenus = new JMenu[0];
  /**
   * Normal-state bounds: DocumentFrame writes them before a state change from normal, and
   * recreateFrame restores from them. null means none are known.
   */
  Rectangle savedBounds;
  private int savedState;
  /**
   * Set by release after the frame is disposed; every later release call then does nothing.
   */
  private boolean disposed;
  private static boolean assertionsDisabled = !DocumentWindow.class
      .desiredAssertionStatus();

  private JFrame createFrame(String title) {
    return new DocumentFrame(this, title);
  }

  /**
   * The title needs doc.getFileName and the RepaintListener needs doc.getModel, so doc must
   * already have a model. The document's own window list is filled later, by Document2.addWindow.
   */
  protected DocumentWindow(Document2 doc) {
    this.frame = createFrame("");
    this.disposed = false;
    ImageIcon icon = AbstractApplication.getInstance().getAppIcon();
    if (icon != null) {
      this.frame.setIconImage(icon.getImage());
    }
    this.frame.setLocationByPlatform(true);
    this.document = doc;
    this.documents = new ArrayList();
    this.documents.add(doc);
    initFrame();
    updateTitle(doc);
    RepaintListener repaintListener = new RepaintListener(this);
    doc.getModel().addListener("all", repaintListener);
  }

  /**
   * Makes the added document active and retitles the frame.
   */
  protected void addDocument(Document2 doc) {
    this.document = doc;
    this.documents.add(doc);
    updateTitle(doc);
  }

  /**
   * Trace with [A,B,C] and B active: removing B leaves size 2 and index 1 below it, so C becomes
   * active. With C active, removing C gives index 2, equal to the size, so it drops to 1 and B
   * becomes active. Removing a non-active document keeps the active one unless exactly one
   * document remains.
   */
  protected void removeDocument(Document2 doc) {
    if (!assertionsDisabled) {
      if (!(0 != this.documents.size())) {
        throw new AssertionError();
      }
    }
    int lastDocIndex = this.documents.indexOf(this.document);
    int currIndex = this.documents.indexOf(doc);
    this.documents.remove(doc);
    if (this.documents.size() == 0) {
      this.document = null;
    } else if (this.documents.size() == 1) {
      this.document = ((Document2) this.documents.get(0));
    } else if (lastDocIndex == currIndex) {
      if (lastDocIndex == this.documents.size()) {
        lastDocIndex--;
      }
      this.document = ((Document2) this.documents.get(lastDocIndex));
    }
    if (this.document != null) {
      updateTitle(this.document);
    }
  }

  public final int getDocumentCount() {
    return this.documents.size();
  }

  /**
   * A document that is not shown here is ignored.
   */
  public final void setActiveDocument(Document2 doc) {
    if (this.documents.contains(doc)) {
      this.document = doc;
      updateTitle(this.document);
    }
  }

  private void initFrame() {
    // Closing always goes through WindowCloseListener and its save prompt.
    this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.frame.addWindowListener(new WindowCloseListener(this));
  }

  /**
   * Going undecorated saves the extended state, and the bounds only when that state is 0 (normal).
   * Going back applies the saved bounds and state to the new frame.
   */
  protected final void recreateFrame(boolean undecorated) {
    this.frame.setVisible(false);

    JFrame theFrame = createFrame(this.frame.getTitle());
    theFrame.setIconImage(this.frame.getIconImage());
    if (undecorated) {
      this.savedState = this.frame.getExtendedState();
      if (this.savedState == 0)
        this.savedBounds = this.frame.getBounds();
      else
        this.savedBounds = null;
    } else {
      if (this.savedBounds != null) {
        theFrame.setBounds(this.savedBounds);
      }
      // The new frame is still in normal state here, so DocumentFrame stores its bounds into
      // savedBounds. These equal the bounds just restored, or the new frame's defaults when none
      // were saved.
      theFrame.setExtendedState(this.savedState);
    }

    JFrame oldFrame = this.frame;
    theFrame.setContentPane(this.frame.getContentPane());
    theFrame.setJMenuBar(this.frame.getJMenuBar());

    // The empty panel means the moved content pane no longer belongs to two frames.
    oldFrame.setContentPane(new JPanel());

    this.frame = theFrame;

    oldFrame.setVisible(false);
    for (Iterator iterator = this.documents.iterator(); iterator.hasNext();) {
      Document2 doc = (Document2) iterator.next();
      doc.replaceFrame(this, oldFrame, theFrame);
    }

    // setUndecorated is applied while the new frame has never been shown, because AWT rejects it
    // on a displayable frame.
    if (undecorated) {
      this.frame.setUndecorated(undecorated);
    }

    initFrame();
    WindowListener closeListener = AbstractApplication.getInstance()
        .getWindowCloseListener();
    // The old frame is disposed only once the new one opens, and the application close listener
    // moves from the old frame to the new one.
    DisposeOnOpenListener handler = new DisposeOnOpenListener(this, oldFrame);
    this.frame.addWindowListener(handler);
    this.frame.addWindowListener(closeListener);
    oldFrame.removeWindowListener(closeListener);
  }

  public final JMenu getMenu() {
    return this.menu;
  }

  public final void setMenu(JMenu menu) {
    this.menu = menu;
  }

  /**
   * Only the active document retitles; the platform decorates the frame title, while the
   * notification carries the plain name.
   */
  public void updateTitle(Document2 doc) {
    if (this.document == doc) {
      String name = doc.getFileName();

      this.frame.setTitle(((Platform) AppContext.getCurrent()).decorateTitle(
          this, name));
      Notification notif = new Notification("FRAME_TITLE_CHANGED", name, this);

      NotificationCenter.getDefault().postNotification(notif);
    }
  }

  public final String getDocumentName() {
    return this.document.getFileName();
  }

  public final Document2 getDocument() {
    return this.document;
  }

  /**
   * Checks every document, not only the active one.
   */
  public final boolean hasUnsavedChanges() {
    Iterator iterator = this.documents.iterator();
    while (iterator.hasNext()) {
      Document2 document = (Document2) iterator.next();
      if (document.getModel().isChanged())
        return true;
    }
    return false;
  }

  public final boolean closeWithPrompt() {
    return closeDocuments(true, null);
  }

  /**
   * Closes without a save prompt for any document.
   */
  public final boolean closeWithoutSaving(boolean docChanged) {
    return closeDocuments(false, null);
  }

  /**
   * With docModel null, the check asks every document; otherwise it asks only those using that
   * model. The first refusal stops the loop and returns false, and documents asked before it may
   * already have saved.
   */
  public final boolean closeDocuments(boolean closeCheck,
      DocumentModel docModel) {
    flushChanges();

    boolean allClosed = true;
    if (closeCheck) {
      Iterator docIterator = this.documents.iterator();
      while (docIterator.hasNext()) {
        Document2 document = (Document2) docIterator.next();
        if ((docModel == null) || (document.getModel() == docModel)) {
          if (!document.closeWindow(this)) {
            allClosed = false;
            break;
          }
        }
      }
    }

    if ((closeCheck) && (!allClosed)) {
      return false;
    }
    // The focus listeners removed below are added back to the focus owner only on the early return
    // where other documents keep this window open.
    Component focused = null;
    List fListeners = new Vector();
    focused = FocusManager.getCurrentManager().getPermanentFocusOwner();
    if ((focused instanceof JComponent)) {
      boolean docWindowIsFocused = ((JComponent) focused).getRootPane() == this.frame
          .getRootPane();
      // Detach the focus owner's listeners while this frame is focused
      if (docWindowIsFocused) {
        FocusListener[] focusListeners;
        int j = (focusListeners = focused.getFocusListeners()).length;
        for (int i = 0; i < j; i++) {
          FocusListener listener = focusListeners[i];
          focused.removeFocusListener(listener);
          fListeners.add(listener);
        }
      }
    }

    // Captured before any release, so the window menu entry is removed only when this call began
    // on an undisposed window.
    boolean wasDisposed = this.disposed;
    int closeCount = 0;
    // Closes the first document that uses docModel and has no other window. If other documents
    // remain, it only drops that document and returns. If it was the last document, the list is
    // emptied so release(null) below unlinks nothing. If no document matches, closeCount stays 0
    // and the frame is released.
    if (docModel != null) {
      Document2 doc = null;

      Iterator iterator = this.documents.iterator();
      while (iterator.hasNext()) {
        Document2 candidate = (Document2) iterator.next();
        if ((candidate.getModel() == docModel)
            && (candidate.getWindowCount() == 1)) {
          candidate.closeAll();
          closeCount = 1;
          doc = candidate;
          break;
        }
      }

      if (doc != null) {
        if (this.documents.size() > 1) {
          removeDocument(doc);
          Iterator listenerIterator = fListeners.iterator();
          while (listenerIterator.hasNext()) {
            FocusListener listener = (FocusListener) listenerIterator.next();
            focused.addFocusListener(listener);
          }

          return true;
        }
        if (this.documents.size() == 1) {
          this.documents.clear();
          closeCount = 0;
          this.document = null;
        }
      }
    } else {
      // Each document whose only window is this one is closed. release(null) then disposes the
      // frame, so the release at the end is a no-op.
      Iterator iterator = this.documents.iterator();
      while (iterator.hasNext()) {
        Document2 candidate = (Document2) iterator.next();
        if (candidate.getWindowCount() == 1) {
          candidate.closeAll();
        }
      }
      release(null);
      this.documents.clear();
    }
    if (closeCount == 0) {
      release(null);
    }
    if (!wasDisposed) {
      WindowMenuManager.getInstance().removeWindow(this);
    }

    return true;
  }

  /**
   * With a document given and others remaining, only that document drops this window. Otherwise
   * the frame is disposed, every document forgets it and onRelease runs. Repeat calls do nothing.
   */
  public final void release(Document2 doc) {
    // disposed is set after onRelease, so onRelease still sees isDisposed return false.
    if (!this.disposed) {
      if ((doc != null) && (this.documents.size() > 1))
        doc.removeWindow(this);
      else {
        this.frame.dispose();
        Iterator iterator = this.documents.iterator();
        while (iterator.hasNext()) {
          Document2 document = (Document2) iterator.next();
          document.removeWindow(this);
        }
        onRelease();

        System.gc();
        this.disposed = true;
      }
    }
  }

  /**
   * Called once, when the frame is disposed.
   */
  protected void onRelease() {
  }

  public final boolean isDisposed() {
    return this.disposed;
  }

  public boolean confirmClose() {
    return closeDocuments(true, null);
  }

  /**
   * Reads the active document, so this throws once every document has been removed.
   */
  public final UndoSupport getPreferences() {
    return this.document.getModel().getUndoSupport();
  }

  public final Window getWindow() {
    return this.frame;
  }

  public final RootPaneContainer getRootPaneContainer() {
    return this.frame;
  }

  public static void refreshAll() {
  }

  public final boolean isHidden() {
    return this.hidden;
  }

  public final void bringToFront() {
    this.frame.toFront();
  }

  public JMenu[] getMenus() {
    return emptyMenus;
  }

  /**
   * Flushes only the active document's model; closeDocuments calls this first, so it too needs an
   * active document.
   */
  public final void flushChanges() {
    this.document.getModel().flush();
  }

  public final JRootPane getRootPane2() {
    return this.frame.getRootPane();
  }

  public final JFrame getFrame() {
    return this.frame;
  }

  public void onShow() {
  }

  public DocumentMenu getDocumentPanel() {
    return null;
  }

  public void restoreState(HashMap state) {
  }

  public void saveState(HashMap state) {
  }
}
