/*
 * A single application object, stored in a static field by its constructor, ties the framework
 * together. It owns the list of Document2 controllers and a map from each DocumentWindow to its
 * frame, and it opens, finds and closes documents through them. Opening a file first looks for a
 * controller already holding it. Otherwise it builds a controller from the subclass, reads the
 * file, and only then lists and shows it, destroying the model on failure. The order of the window
 * map decides which document counts as in front. The menus of each window are built here from
 * File, Edit, the window's own menus and Help, and quitting closes each document in turn before
 * ending the JVM.
 */
package com.lorrerel.app;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JRootPane;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.DocumentInfo;

import unnamed.BindingOwner;
import unnamed.ConfigSource;
import unnamed.FileChooser;
import unnamed.UndoSupport;
import unnamed.UpdateCheckPanel;

/**
 * The running program: one instance, registered as it is built, that opens documents, keeps the
 * list of documents and of their windows, builds the menus of each window and quits. Subclasses
 * give the program's name, version, icon, preferences, document types and document controller.
 */
public abstract class AbstractApplication {
    /**
     * Set by the constructor, so the last instance built replaces any earlier one; the static
     * getters return null before any is built.
     */
    private static AbstractApplication instance;

    /** The framework's strings. */
    public static final AppRes resources = AppRes.INSTANCE;

    /** Each document window and its frame, in the order they came to the front. */
    LinkedHashMap windows = new LinkedHashMap();
    /** How many document windows are minimised. */
    int iconifiedCount;

    /**
     * Controllers of every open document, in the order they were listed; the public getters hand
     * out their models, not the controllers.
     */
    private final List documents = new ArrayList();
    /**
     * Handed out by getWindowCloseListener; it is built with this application so it can reach the
     * window map.
     */
    private final WindowTracker windowTracker = new WindowTracker(this);

    /**
     * Null until configureAutoUpdate runs; hasUpdateChecker lets callers test for it first.
     */
    private UpdateChecker updateChecker;
    /**
     * Built with this application so it can reach the update checker once configureAutoUpdate has
     * made it.
     */
    private final ControlBinder controlBinder = new ControlBinder(this);

    /**
     * Registers this as the application before anything else, since menus and controllers read
     * it as their classes load. The owner frame is not used.
     */
    protected AbstractApplication(Frame owner) {
        instance = this;
    }

    /**
     * Same field as getInstance; both names return the instance the constructor registered.
     */
    public static AbstractApplication getApplication() {
        return instance;
    }

    public static AbstractApplication getInstance() {
        return instance;
    }

    public static ResourceHelper getResourceHelper() {
        return resources;
    }

    public static Window getActiveWindow() {
        // Null when no window of this program has focus, for example while another program is
        // active.
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }

    /**
     * True while a modal dialog is in front, when the program takes no other command.
     */
    public static boolean isBusy() {
        Window window = getActiveWindow();
        // A null window or a modeless dialog counts as not busy.
        return window instanceof Dialog && ((Dialog) window).isModal();
    }

    public static boolean isWebStart() {
        // Java Web Start sets this property in the programs it launches, so its presence alone
        // decides.
        return System.getProperty("javawebstart.version") != null;
    }

    /**
     * The file dir/lang.ext among the resources for the user's language, else for English; null
     * when neither is there.
     */
    public static URL findLocalizedFile(String dir, String ext) {
        Locale locale = Locale.getDefault();
        // Tried from most to least specific, and the first resource found wins: for French in
        // Canada the order is fr_CA, then fr, then en.
        String[] names = { locale.getLanguage() + "_" + locale.getCountry(), locale.getLanguage(), "en" };
        for (String name : names) {
            // Absolute resource path: dir "help" with ext "html" gives /help/fr.html, looked up
            // through this class's class loader.
            URL url = AbstractApplication.class.getResource("/" + dir + "/" + name + "." + ext);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    public abstract String getAppName();

    public abstract String getVersion();

    public abstract String getEditionPrefix();

    public abstract ImageIcon getAppIcon();

    public abstract Preferences getPreferences();

    public abstract ResourceHelper getBuildResources();

    public abstract Document2 createDocumentController();

    protected abstract List getDocumentTypes();

    public abstract boolean isLicensed();

    public abstract int getTrialDaysLeft();

    public abstract void showPreferences();

    public abstract void showStartupSplash();

    public final void log(String message) {
        // Written to standard error, prefixed with the program name.
        System.err.println(getAppName() + ": " + message);
    }

    /**
     * Sets up the update checker: it reads the newest version from the PAD URL, compares it with
     * this version, and offers the download URL. The schedule setting keeps the time of the next
     * check, through the label bound to it; the enabled setting is kept by its check box.
     */
    protected final void configureAutoUpdate(URL padUrl, URL downloadUrl, String version, boolean enabled,
            Calendar schedule, BindingOwner enabledSetting, BindingOwner scheduleSetting) {
        updateChecker = new UpdateChecker(padUrl, downloadUrl, version, false, schedule);
        new UpdateCheckPanel(scheduleSetting);
        // Added before setEnabled, so any property change that enabling fires is already heard by
        // the schedule listener.
        updateChecker.addPropertyChangeListener(new CheckTimeListener(this, scheduleSetting));
        updateChecker.setEnabled(enabled);
    }

    public final ControlBinder getControlBinder() {
        return controlBinder;
    }

    public final boolean hasUpdateChecker() {
        return updateChecker != null;
    }

    public final UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    // Launching and opening

    /**
     * Called once the start has opened its files: the program then runs on its windows.
     */
    public void finishLaunching() {
        MessageQueue.installSingleInstance(this);
    }

    /**
     * Opens each named file; true when all of them opened.
     */
    public final boolean openFiles(String[] paths) {
        boolean opened = true;
        for (String path : paths) {
            // Uses &= rather than &&, so every file is tried even after one fails; a single
            // failure makes the result false.
            opened &= openFile(path) != null;
        }
        return opened;
    }

    public final DocumentModel openFile(String path) {
        return openFile(new File(path));
    }

    public final DocumentModel openFile(File file) {
        // Takes the first document type, so getDocumentTypes must list at least one; with an empty
        // list get(0) throws IndexOutOfBoundsException.
        return openFile((DocumentInfo) getDocumentTypes().get(0), file);
    }

    /**
     * Brings the file's document to the front when it is open, else reads it into a new document
     * and shows it. Returns the document, or null when the file could not be read or the user
     * cancelled.
     */
    public final DocumentModel openFile(DocumentInfo info, File file) {
        // An open file is not read twice: its window comes forward and the existing model is
        // returned.
        Document2 open = findDocument(file);
        if (open != null) {
            open.getWindow().bringToFront();
            return open.getModel();
        }
        Document2 controller = createDocumentController();
        // The model comes first, then the input file, then the read. loadFile runs before the
        // controller is listed, so a failed read never enters documents.
        controller.initModel(controller);
        controller.setInputFile(file);
        // A failed read skips activate through ||, and a failed activate has already taken the
        // controller off the list. Either way the model is destroyed and null returned.
        if (!controller.loadFile(info, file) || !activate(controller)) {
            controller.getModel().destroy();
            return null;
        }
        return controller.getModel();
    }

    /**
     * Asks for a file of the type and opens it.
     */
    public final void openDocument(DocumentInfo info) {
        Window window = getActiveWindow();
        // Only a JFrame gives a root pane; from a dialog, or with no active window, the chooser
        // gets a null parent.
        JRootPane rootPane = window instanceof JFrame ? ((JFrame) window).getRootPane() : null;
        FileChooser chooser = AppContext.getInstance().createOpenChooser(rootPane, System.getProperty("user.home"));
        chooser.showOpen(rootPane);
        // A null file means the user cancelled, and nothing opens.
        if (chooser.getFile() != null) {
            openFile(info, chooser.getFile());
        }
    }

    public final Document2 findDocument(File file) {
        // Linear search using each controller's own file test; the first match wins.
        for (Iterator i = documents.iterator(); i.hasNext();) {
            Document2 document = (Document2) i.next();
            if (document.isInputFile(file)) {
                return document;
            }
        }
        return null;
    }

    // Documents

    /**
     * A new empty document in a window or a tab, as the open mode says.
     */
    public final DocumentModel newDocument() {
        Document2 controller = createDocumentController();
        controller.init();
        // Listed only after init, so a controller is never in the list before it is set up.
        documents.add(controller);
        return controller.getModel();
    }

    /**
     * A new empty document, in a window of its own when withWindow.
     */
    public final DocumentModel createDocument(boolean withWindow) {
        Document2 controller = createDocumentController();
        controller.initModel(controller);
        if (withWindow) {
            controller.openWindow();
        }
        documents.add(controller);
        return controller.getModel();
    }

    /**
     * Lists the controller among the documents and shows it.
     */
    public final boolean activate(Document2 controller) {
        // Listed before it is shown and taken off again when showDocument returns false, so only
        // documents that were shown stay listed.
        documents.add(controller);
        if (!showDocument(controller)) {
            documents.remove(controller);
            return false;
        }
        return true;
    }

    /**
     * Opens a window for the controller unless it has one or joined one as a tab; false keeps it
     * hidden.
     */
    protected boolean showDocument(Document2 controller) {
        // A controller with neither windows nor a main window gets a new window; otherwise its
        // window comes forward. This version always returns true, and overrides may return false.
        if (controller.getWindowCount() == 0 && controller.mainWindow == null) {
            controller.openWindow();
        } else {
            controller.getWindow().bringToFront();
        }
        return true;
    }

    public final void unregisterModel(DocumentModel model) {
        // Removes every controller holding that model, through the iterator so the list is not
        // changed under the loop.
        for (Iterator i = documents.iterator(); i.hasNext();) {
            if (((Document2) i.next()).getModel() == model) {
                i.remove();
            }
        }
    }

    public final List getDocuments() {
        // A new list on each call; changing it leaves the documents untouched.
        List models = new ArrayList();
        for (Iterator i = documents.iterator(); i.hasNext();) {
            models.add(((Document2) i.next()).getModel());
        }
        return models;
    }

    public final int getDocumentCount() {
        return documents.size();
    }

    /**
     * The document of the front window, or null.
     */
    public final DocumentModel getCurrentDocument() {
        return getFrontDocument(false);
    }

    /**
     * The document of the front document window; with anyWindow, of the last one in front when
     * another window is active.
     */
    public final DocumentModel getFrontDocument(boolean anyWindow) {
        // Maps the focused window back to its DocumentWindow; a dialog or palette in front gives
        // null here.
        DocumentWindow window = findDocumentWindow(getActiveWindow());
        if (window == null && anyWindow) {
            // Falls back to the first key of windows, which is taken as the document window last
            // in front.
            window = getFrontDocumentWindow();
        }
        return window != null ? window.getDocument().getModel() : null;
    }

    /**
     * Documents may open as tabs of a window; the open mode decides which.
     */
    public final boolean isTabbedMode() {
        // Always true, and final, so subclasses cannot change it.
        return true;
    }

    /**
     * The front document as a Searchable for the find dialog, or null without a document.
     */
    public final Searchable getSearchable(boolean front) {
        final DocumentModel document = getFrontDocument(front);
        if (document == null) {
            return null;
        }
        // The find dialog's calls go to the document fixed when this is made, even if another
        // window comes forward later; clear only tells that document it is deactivated.
        return new Searchable() {
            public java.util.Vector find(String text, ConfigSource options) {
                return document.search(text, options);
            }

            public void highlight(java.util.Vector matches, int index, ConfigSource options) {
                document.selectSearchResult(matches, index, options);
            }

            public void replace(java.util.Vector matches, int index, String find, String with, ConfigSource options) {
                document.replaceSearchResult(matches, index, find, with, options);
            }

            public void clear() {
                document.onDeactivate();
            }
        };
    }

    // Windows

    public final void registerWindow(DocumentWindow window) {
        // Keyed by the window, so registering it again updates its frame and keeps its place in
        // the map's insertion order.
        windows.put(window, window.getFrame());
    }

    public final WindowListener getWindowCloseListener() {
        return windowTracker;
    }

    public final DocumentWindow findDocumentWindow(Window window) {
        // Matches by identity against the window each DocumentWindow shows; the stored frames are
        // not consulted.
        for (Iterator i = windows.keySet().iterator(); i.hasNext();) {
            DocumentWindow documentWindow = (DocumentWindow) i.next();
            if (documentWindow.getWindow() == window) {
                return documentWindow;
            }
        }
        return null;
    }

    /**
     * The window that a document's new window takes the place of: the document window most
     * recently in front other than the one given, when it shows an untitled document; else null.
     * The window tracker keeps the windows in that order.
     */
    public final DocumentWindow getLastWindow(DocumentWindow except) {
        for (Iterator i = windows.keySet().iterator(); i.hasNext();) {
            DocumentWindow window = (DocumentWindow) i.next();
            // Only the first window other than except is examined: it is returned when its
            // document is untitled, otherwise the result is null without looking further.
            if (window != except) {
                Document2 document = window.getDocument();
                return document != null && document.isUntitled() ? window : null;
            }
        }
        return null;
    }

    private DocumentWindow getFrontDocumentWindow() {
        // The first key in iteration order, or null with no windows registered.
        return windows.isEmpty() ? null : (DocumentWindow) windows.keySet().iterator().next();
    }

    public final Window getFrontWindow() {
        DocumentWindow window = getFrontDocumentWindow();
        return window != null ? window.getWindow() : null;
    }

    public final JFrame getOwnerFrame() {
        DocumentWindow window = getFrontDocumentWindow();
        // With no document window, the hidden frame from AppContext serves as the owner.
        return window != null ? window.getFrame() : AppContext.getInstance().getHiddenFrame();
    }

    public final int getVisibleWindowCount() {
        // The registered windows minus the minimised ones: 4 windows with 1 minimised gives 3.
        return windows.size() - iconifiedCount;
    }

    /**
     * Minimises every document window but the ones given and returns the windows it minimised.
     */
    public final Set hideOtherWindows(Set excluded) {
        Set hidden = new HashSet();
        // Iterates a copy of the keys, so a listener that changes the map while a frame is being
        // minimised cannot break the loop. Windows already minimised are left out of the result,
        // so restoring it leaves them as they were.
        for (Iterator i = new ArrayList(windows.keySet()).iterator(); i.hasNext();) {
            DocumentWindow window = (DocumentWindow) i.next();
            if (!excluded.contains(window) && window.getFrame().getState() != Frame.ICONIFIED) {
                window.getFrame().setState(Frame.ICONIFIED);
                hidden.add(window);
            }
        }
        return hidden;
    }

    // Menus

    /**
     * The menus of a document window: File, Edit, the window's own menus, then Help. A File menu
     * among the window's menus heads the bar; without one a new one is made.
     */
    public List createMenus(DocumentWindow window, UndoSupport undoSupport) {
        List menus = new ArrayList();
        // Edit goes in first. Each DocumentMenu of the window goes to index 0 and other menus are
        // appended, so menus A, F (a DocumentMenu), B become F, Edit, A, B.
        menus.add(createEditMenu(undoSupport, window));
        JMenu[] windowMenus = window.getMenus();
        for (int i = 0; windowMenus != null && i < windowMenus.length; i++) {
            menus.add(windowMenus[i] instanceof DocumentMenu ? 0 : menus.size(), windowMenus[i]);
        }
        // Only index 0 is checked; it holds a DocumentMenu exactly when the window supplied one.
        if (!(menus.get(0) instanceof DocumentMenu)) {
            menus.add(0, createFileMenu(window));
        }
        // Help always ends the list.
        menus.add(createHelpMenu());
        return menus;
    }

    public DocumentMenu createFileMenu(DocumentWindow window) {
        return new DocumentMenu(window);
    }

    public EditMenu createEditMenu(UndoSupport undoSupport, DocumentWindow window) {
        return new EditMenu(undoSupport);
    }

    public HelpMenu createHelpMenu() {
        return new HelpMenu(getAppName());
    }

    // Session

    public void showAbout() {
        // About shows the same splash as start-up.
        showStartupSplash();
    }

    /**
     * Shown at start when no document opened: a new empty document to work in.
     */
    public void showHelp() {
        newDocument();
    }

    /**
     * Closes every document, asking to save changes; false when the user kept one open. With
     * force nothing is asked. The program ends when all closed.
     */
    public boolean quit(boolean force) {
        // Walks a copy, since closing a document may take it off documents.
        for (Iterator i = new ArrayList(documents).iterator(); i.hasNext();) {
            Document2 document = (Document2) i.next();
            // Without force, a document with a window must agree to close it; a refusal stops the
            // quit at once and leaves the documents not yet reached open. Documents without
            // windows close without asking.
            if (!force && document.getWindowCount() > 0 && !document.closeWindow(document.getWindow())) {
                return false;
            }
            document.closeAll();
        }
        log("Exiting...");
        // System.exit does not return, so only false ever reaches a caller.
        System.exit(0);
        return true;
    }

    /**
     * Another start of the program handed over its arguments: open the files named.
     */
    public void handleNewActivation(String[] args) {
        // Each argument is taken as a file path; a file that fails to open does not stop the
        // others.
        openFiles(args);
    }
}
