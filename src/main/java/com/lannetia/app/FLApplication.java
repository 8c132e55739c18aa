/*
 * Sets up the desktop application, builds its menus and holds the state its document windows
 * share. The constructor runs once. In order, it registers a document-changed event, checks the
 * license, configures auto-update, extends the native library search path and adds an examples
 * item to the hidden frame's menu bar. The menu factories create actions that act on whichever
 * document is current when they fire, and only if it is an FLDocument. Shared state covers the
 * clipboard source, the active document with a copy of its selection, and an open option that
 * exists only while openDocument runs. It also holds the find-options tree, which is loaded from
 * and saved to the user preference node. showDocument asks resolveOpenMode whether a new document
 * gets its own window or a tab before the base class shows it.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.AppRes;
import com.lorrerel.app.CreditsDialog;
import com.lorrerel.app.DocumentModel;
import com.lorrerel.app.Document2;
import com.lorrerel.app.DocumentMenu;
import com.lorrerel.app.DocumentWindow;
import com.lorrerel.app.EditMenu;
import com.lorrerel.app.HelpMenu;
import com.lorrerel.app.OpenMode;
import com.lorrerel.app.license.License;
import com.lorrerel.app.license.LicenseDialog;
import com.lorrerel.app.license.LicenseType;
import com.lorrerel.MiscUtils;
import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.AppContext;
import com.lorrerel.ui.DataFile;
import com.lorrerel.ui.DocumentInfo;
import com.lorrerel.ui.MetaAction;
import com.lorrerel.ui.Platform;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.UnimplementedAction;
import com.lannetia.app.scripting.RunScriptMenu;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;
import javax.swing.Timer;

import unnamed.ColorScheme;
import unnamed.ConfigSource;
import unnamed.ScheduleParser;
import unnamed.SpinnerMode;
import unnamed.SubWindow;
import unnamed.UndoSupport;

public class FLApplication extends AbstractApplication {
    /**
     * Created in the constructor. isLicensed treats a null license as licensed, and
     * getTrialDaysLeft reports 0 for it.
     */
    License license;

    /**
     * Fixed at construction: 1.8 when the platform is Mac, 2.5 on every other platform.
     */
    public final double uiScale;

    /**
     * Changing this through setSymbolMode or colorScheme through setColorScheme refreshes every
     * open document. Assigning either public field directly does not.
     */
    public SpinnerMode symbolMode = SpinnerMode.SYMBOL;
    public ColorScheme colorScheme = ColorScheme.RED_GRAY_BLACK;
    public boolean editAfterAdd;

    /**
     * Supplies the preferences menu action, used by createEditMenu and showPreferences, and the
     * document open mode read by resolveOpenMode.
     */
    private Preferences2 helpActions;
    /**
     * A private copy of the selection given to activateDocument. It is null before any activation
     * and after closeActiveDocument.
     */
    private Set selectedItems;
    private String filePath;
    private FLDocument activeDocument;
    private boolean selectionHighlighted;

    /**
     * The successor and predecessor actions are built once and shared by every edit menu. The
     * other actions are rebuilt on each createEditMenu call, so these fields refer to the menu
     * built last.
     */
    private Action selectSuccessorsAction;
    private Action selectPredecessorsAction;
    private Action selectHeadAction;
    private Action selectTailAction;
    private Action reverseEdgesAction;
    private Action swapEdgesAction;
    private Action swapElementsAction;
    private Action findAction;

    /**
     * Replaced by the tree loaded from user preferences each time an edit menu is built, and by
     * the result of the settings dialog.
     */
    ConfigSource prefTree = new ConfigSource();
    private FLDocument clipboardDocument;
    /**
     * Starts as an empty set. setClipboard replaces it with the caller's own set, not a copy.
     */
    private Set clipboardKeys = new HashSet();
    private boolean clipboardCut;
    /**
     * Non-null only while openDocument is inside openPath. It is read back through
     * getDocumentLoadScript.
     */
    private String pendingOpenOption;
    /**
     * Built the first time a debug menu is created, then added to every later debug menu.
     */
    private UnimplementedAction monkeyToggleAction;

    /**
     * Provides the license kind, the edition name used to build the purchase text key, and the
     * label returned by getEditionPrefix.
     */
    static Edition appInfo = Edition.getInstance();
    /**
     * Written only by markInitialized, which sets it to true whatever argument it gets. Nothing
     * here sets it back to false.
     */
    private static boolean initialized;
    /**
     * Relative folders that findFile tries in this order. It tries them first against the working
     * directory and then against the folder of each jar on the class path.
     */
    private String[] documentationPaths = new String[] {"Documentation", "Contents/Java", "src", "src" + File.separator + "documentation"};

    /**
     * Set by showSplash and cleared by its timer. While it is set, showStartupSplash shows
     * nothing.
     */
    SplashWindow splash;

    public FLApplication(String key) {
        // Passes null to the base constructor. Every later setup step takes what it needs from the
        // AppContext singleton.
        super(null);

        AppContext appContext = AppContext.getInstance();

        uiScale = appContext.isMac() ? 1.8 : 2.5;

        // The event is registered only when the context has an event registry, so platforms
        // without one skip it.
        if (appContext.hasEventRegistry()) {
            appContext.registerEvent("DOCUMENT_CHANGED");
        }

        // When the platform requires a license check, the acceptance prompt is shown before
        // anything reads preferences or builds the license.
        if (appContext.isLicenseCheckRequired()) {
            LicenseDialog.showIfNotAccepted(FLPreferenceData.class);
        }

        String disableControlAltShortcutsStr = FLPreferenceData.DisableControlAltShortcuts.getValue();
        // Only the exact string "true" enables strict accelerators, because equals is
        // case-sensitive. "TRUE" or "yes" leave the flag as it was, and nothing here sets it back
        // to false.
        boolean disableControlAltShortcuts = disableControlAltShortcutsStr.equals(Boolean.TRUE.toString());
        if (disableControlAltShortcuts) {
            ActionResource.strictAccelerators = true;
        }

        // The purchase text key is built from the edition name. For example, the name "pro" gives
        // the key "fl.pro.purchase".
        license = new License(appInfo.getKind(),
                FLRes.INSTANCE.getString("fl.flying.logic"),
                (byte) 3,
                (byte) 3,
                LicenseType.fullFeaturedThenBlocked,
                FLRes.INSTANCE.getString("fl." + appInfo.getEditionName() + ".purchase"),
                30,
                FLRes.loadIcon("AppIcon-64.png", FLRes.class),
                null,
                null,
                null);
        license.setIcon(FLRes.INSTANCE.loadIcon("AppIcon-64.png"));
        // Checks the stored license state against the preference class, after the icon has been
        // set.
        license.checkLicense(FLPreferenceData.class);

        // Only a MalformedURLException is caught. It is printed, and configureAutoUpdate is
        // skipped, so auto-update stays unconfigured for this run.
        try {
            URL downloadSiteURL = new URL("http://vendor.example/download/");
            // The cast requires the context object to also be a Platform. Otherwise a
            // ClassCastException escapes the constructor, because this block catches only
            // MalformedURLException.
            URL padURL = ((Platform) appContext).getPadUrl();
            String autoUpdateEnableStr = FLPreferenceData.AutoUpdateEnabled.getValue();
            boolean autoUpdateEnabled = autoUpdateEnableStr.equals(Boolean.TRUE.toString());
            String autoUpdateScheduleStr = FLPreferenceData.AutoUpdateSchedule.getValue();
            Calendar autoUpdateSchedule = ScheduleParser.parse(autoUpdateScheduleStr);
            // Both preference keys are passed along with their current values, so the updater can
            // store later changes under the same keys.
            configureAutoUpdate(padURL,
                    downloadSiteURL,
                    FLRes.INSTANCE.getString("fl.version"),
                    autoUpdateEnabled,
                    autoUpdateSchedule,
                    FLPreferenceData.AutoUpdateEnabled,
                    FLPreferenceData.AutoUpdateSchedule);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        helpActions = new Preferences2();

        // The working directory always goes first. The folder holding the platform's bridge
        // library is added only when findFile locates that library.
        ArrayList<String> libPaths = new ArrayList<String>();

        libPaths.add(System.getProperty("user.dir"));

        File ksaBridge = null;

        // Only Mac and Windows have a bridge library name. On other platforms the list keeps just
        // the working directory.
        if (appContext.isMac()) {
            ksaBridge = findFile("libKSABridge.dylib");
        } else if (appContext.isWindows()) {
            ksaBridge = findFile("KSABridge.dll");
        }

        if (ksaBridge != null) {
            File parentFile = ksaBridge.getParentFile();
            if (parentFile != null) {
                libPaths.add(parentFile.getAbsolutePath());
            }
        }

        try {
            // Any failure while rewriting the library path is swallowed, so startup continues with
            // whatever search path the JVM already has.
            addLibraryPaths(libPaths.toArray(new String[libPaths.size()]));
        } catch (Exception e) {
            // ignore
        }

        // The menu bar of the hidden frame gets an examples item. When the context has no hidden
        // frame, this step is skipped.
        JFrame mainFrame = appContext.getHiddenFrame();
        if (mainFrame != null) {
            JMenuBar menuBar = mainFrame.getJMenuBar();
            UnimplementedAction myoAction = new UnimplementedAction(new ActionResource("fl.menu.open.examples", FLRes.INSTANCE)) {

                private DocumentInfo nativeType;

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The chosen file is read once setVisible returns. A null result means nothing
                    // was picked and nothing is opened.
                    ExamplesDialog dialog = new ExamplesDialog(null, null);
                    dialog.setVisible(true);
                    File file = dialog.getOpenedFile();
                    if (file != null) {
                        // The native file type is built on the first open that has a file and
                        // reused after that. It is also marked dirty before openFile receives it.
                        if (nativeType == null) {
                            nativeType = new DocumentInfo("fl.filetype.native", FLRes.INSTANCE);
                            nativeType.markDirty(true);
                        }
                        getApplication().openFile(nativeType, file);
                    }
                }

            };
            // Takes the second-to-last menu of the bar and casts it to DocumentMenu. For example,
            // a bar of five menus gives index 3, and the action goes in as that menu's third item.
            int editMenuIndex = menuBar.getComponentCount() - 2;
            DocumentMenu editMenu = (DocumentMenu) menuBar.getComponent(editMenuIndex);
            editMenu.insert(myoAction, 2);
        }

        if (AppContext.getInstance().isMac()) {
                // On Mac, a listener for key events is added to the default toolkit. Its handler
                // body is empty.
                Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {

                    @Override
                    public void eventDispatched(AWTEvent event) {
                    }
                }, AWTEvent.KEY_EVENT_MASK);
        }
    }

    /**
     * Adds each given folder to java.library.path if it is not already an entry. For example,
     * "/a:/b" with paths ["/b", "/c"] becomes "/a:/b:/c" when the separator is ":". Entries are
     * compared by exact string, and the new ones are appended after the existing ones. Any
     * reflection failure is thrown to the caller.
     */
    private static void addLibraryPaths(final String[] paths) throws IllegalAccessException, NoSuchFieldException {
        // clearing the cached paths makes the class loader re-read java.library.path
        Field field = ClassLoader.class.getDeclaredField("sys_paths");
        field.setAccessible(true);
        // Setting the static field to null drops the class loader's cached copy of the path, so
        // the next library load re-reads the property set below.
        field.set(null, null);
        String pathsPropValueStr = System.getProperty("java.library.path");
        String[] pathsPropValues = pathsPropValueStr.split(File.pathSeparator);
        for (String path: paths) {
            boolean found = false;
            // Only the path's original entries are checked, not entries appended earlier in this
            // loop.
            for (String pathsPropValue: pathsPropValues) {
                if (pathsPropValue.equals(path)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                pathsPropValueStr = pathsPropValueStr + File.pathSeparator + path;
            }
        }
        System.setProperty("java.library.path", pathsPropValueStr);
    }

    @Override
    public final String getAppName() {
        return FLRes.INSTANCE.getString("fl.flying.logic");
    }

    @Override
    public final boolean isLicensed() {
        // A missing license counts as licensed. Otherwise the license object decides.
        return license == null || license.isLicensed();
    }

    /** The document, element keys and cut state of the last copy or cut. */
    public final void setClipboard(FLDocument document, Set keys, boolean cut) {
        // The key set is kept by reference, so later changes the caller makes to it are visible
        // through getClipboardKeys.
        clipboardDocument = document;
        clipboardKeys = keys;
        clipboardCut = cut;
    }

    public final FLDocument getClipboardDocument() {
        return clipboardDocument;
    }

    public final Set getClipboardKeys() {
        return clipboardKeys;
    }

    public final boolean isClipboardCut() {
        return clipboardCut;
    }

    public final Preferences2 getHelpActions() {
        return helpActions;
    }

    @Override
    public final int getTrialDaysLeft() {
        // Stays 0 when there is no license object.
        int daysLeft = 0;
        if (license != null) {
            daysLeft = license.getDaysLeft();
        }
        return daysLeft;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String value) {
        filePath = value;
    }

    /**
     * Finds the named file with findFile. On Mac with useTempDir, a found regular file is copied
     * into a temporary folder and the copy is returned. That folder is named from a fixed prefix
     * plus the fl.version string, so each version keeps its own copies. An existing copy is
     * returned without comparing its contents. If copying fails, the result is null. In every
     * other case the findFile result, possibly null, is returned unchanged.
     */
    public final File resolveLocalFile(final String fileName, final boolean useTempDir) {
        File resultFile = findFile(fileName);
        if (resultFile != null && resultFile.isFile() && useTempDir && AppContext.getInstance().isMac()) {
            File tempDir = new File(System.getProperty("java.io.tmpdir"));
            if (resultFile.exists()) {
                File appTempDir = new File(tempDir, "com.lannetia." + FLRes.INSTANCE.getString("fl.version"));
                if (!appTempDir.exists()) {
                    appTempDir.mkdir();
                }
                File destFile = new File(appTempDir, fileName);
                // A copy left by an earlier run of the same version is reused as-is.
                if (destFile.exists()) {
                    return new File(destFile.getAbsolutePath());
                }
                try {
                    MiscUtils.copyFile(resultFile, destFile);
                    return new File(destFile.getAbsolutePath());
                } catch (Exception e) {
                    // ignore
                }
            }
            // Reached only when the copy could not be made, so the caller sees no file at all
            // rather than the original.
            resultFile = null;
        }

        return resultFile;
    }

    /**
     * Returns the first existing match as an absolute File, or null. The search order is: the name
     * against the working directory, each documentation folder, and then, for each class-path
     * entry ending in ".jar", its parent folder and that folder's documentation subfolders.
     * Entries that are directories or other non-jar paths are skipped.
     */
    private File findFile(final String name) {
        // -- look for requested file
        File file = new File(name);
        if (file.exists()) {
            return new File(file.getAbsolutePath());
        }

        // -- check documentation paths
        // ie /Documentation/foo.medo
        for (String relPath : documentationPaths) {
            file = new File(relPath + File.separator + name);
            if (file.exists()) {
                return new File(file.getAbsolutePath());
            }
        }

        // -- check the directories holding the jars on the class path
        String classPathStr = System.getProperty("java.class.path");
        String[] classPaths = classPathStr.split(File.pathSeparator);
        for (String classPath : classPaths) {
            // Only jar entries count. Their parent folder is taken to be where the application's
            // side files sit.
            if (classPath.endsWith(".jar")) {
                File appPathFile = new File(classPath);
                File parentFile = appPathFile.getParentFile();
                if (parentFile != null && parentFile.exists()) {
                    file = new File(parentFile.getAbsolutePath() + File.separator + name);
                    if (file.exists()) {
                        return new File(file.getAbsolutePath());
                    }

                    for (String relPath : documentationPaths) {
                        file = new File(parentFile.getAbsolutePath() + File.separator + relPath + File.separator + name);
                        if (file.exists()) {
                            return new File(file.getAbsolutePath());
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public final Preferences getPreferences() {
        // The same user node is read and written for the find options in createEditMenu and
        // showSettingsDialog.
        return Preferences.userNodeForPackage(FLPreferenceData.class);
    }

    public static FLApplication getInstance() {
        // The cast assumes the registered application is this class.
        return (FLApplication) getApplication();
    }

    @Override
    public final ResourceHelper getBuildResources() {
        // Each call returns a new helper over the "build" resources.
        return new ResourceHelper("build") {
            
        };
    }

    public static void markInitialized(boolean initializing) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The option is visible through getDocumentLoadScript only while openPath runs. The finally
     * block clears it even when opening throws, so it never carries over to a later open.
     */
    public final FLDocument openDocument(final String path, final String option) {
        // Stored before openFile so that reading the document can fetch it through
        // getDocumentLoadScript.
        pendingOpenOption = option;

        FLDocument document = null;
        try {
            // The cast requires the opened model to be an FLDocument.
            document = (FLDocument) openFile(path);
        } finally {
            pendingOpenOption = null;
        }
        return document;
    }

    /**
     * The script that openDocument was given, which reading the document runs on its XML.
     */
    public final String getDocumentLoadScript() {
        return pendingOpenOption;
    }

    /**
     * Asks for a file of the type, starting at knownFile when one is given, and opens it. Null
     * when the user cancels or the file could not be read.
     */
    public final DocumentModel askOpenFile(DocumentInfo info, File knownFile) {
        Window window = getActiveWindow();
        // Only a JFrame supplies a root pane for the chooser. Any other active window, or none,
        // gives a null parent.
        JRootPane rootPane = window instanceof JFrame ? ((JFrame) window).getRootPane() : null;
        File file = knownFile != null ? DataFile.chooseOpenFileAt(rootPane, info, knownFile) : DataFile.chooseOpenFile(rootPane, info);
        return file != null ? openFile(info, file) : null;
    }

    /**
     * The open document read from the file, or null.
     */
    public final DocumentModel findOpenDocument(File file) {
        // Looks up an already-open document by file and returns its model. It does not read the
        // file.
        Document2 document = findDocument(file);
        return document != null ? document.getModel() : null;
    }

    /**
     * Builds the same controller type as createDocumentController.
     */
    public static FLDocumentController createDocumentModel() {
        return new FLDocumentController();
    }

    @Override
    public final EditMenu createEditMenu(final UndoSupport undoSupport, final DocumentWindow docEditor) {
        EditMenu editMenu = super.createEditMenu(undoSupport, docEditor);
        editMenu.addSeparator();
        DocumentEditor templateEditor = (DocumentEditor) docEditor;
        Action[] viewActions = templateEditor.getSelectionActions();
        // Takes exactly the first two selection actions, so the editor must provide at least two.
        for (int i = 0; i < 2; i++) {
            editMenu.add(viewActions[i]);
        }
        editMenu.addSeparator();

        // Only the successor field is tested, because both actions are created together and reused
        // by every later edit menu.
        if (selectSuccessorsAction == null) {
            selectSuccessorsAction =
                new UnimplementedAction("fl.menu.select.successors", FLRes.INSTANCE) {

                    @Override
                    public void actionPerformed(ActionEvent e) {

                        DocumentModel selectedDocument = getCurrentDocument();
                        if (selectedDocument instanceof FLDocument) {
                            ((FLDocument) selectedDocument).selectSuccessors();
                        }
                    }
                };

            selectPredecessorsAction =
                new UnimplementedAction("fl.menu.select.predecessors", FLRes.INSTANCE) {

                    @Override
                    public void actionPerformed(ActionEvent e) {

                        DocumentModel selectedDocument = getCurrentDocument();
                        if (selectedDocument instanceof FLDocument) {
                            ((FLDocument) selectedDocument).selectPredecessors();
                        }
                    }
                };

        }

        JMenuItem selectSuccessorsMenuItem = new JMenuItem(selectSuccessorsAction);
        JMenuItem selectPredecessorsMenuItem = new JMenuItem(selectPredecessorsAction);
        editMenu.add(selectSuccessorsMenuItem);
        editMenu.add(selectPredecessorsMenuItem);

        editMenu.addSeparator();

        // Unlike the two actions above, this action and the ones after it are rebuilt for every
        // edit menu.
        selectHeadAction =
        new UnimplementedAction("fl.menu.select.head", FLRes.INSTANCE) {

            @Override
            public void actionPerformed(ActionEvent e) {

                DocumentModel selectedDocument = getCurrentDocument();
                if (selectedDocument instanceof FLDocument) {
                    ((FLDocument) selectedDocument).selectHead();
                }
            }
        };

        JMenuItem selectHeadMenuItem = new JMenuItem(selectHeadAction);
        editMenu.add(selectHeadMenuItem);

        selectTailAction =
             new UnimplementedAction("fl.menu.select.tail", FLRes.INSTANCE) {

                 @Override
                 public void actionPerformed(ActionEvent e) {

                    DocumentModel selectedDocument = getCurrentDocument();
                    if (selectedDocument instanceof FLDocument) {
                        ((FLDocument) selectedDocument).selectTail();
                    }
                 }
             };

        JMenuItem selectTailMenuItem = new JMenuItem(selectTailAction);
        editMenu.add(selectTailMenuItem);
        editMenu.addSeparator();

        reverseEdgesAction = new UnimplementedAction(
                    "fl.menu.reverse.selected.edges", FLRes.INSTANCE) {

            @Override
            public void actionPerformed(ActionEvent e) {

                DocumentModel selectedDocument = getCurrentDocument();
                if (selectedDocument instanceof FLDocument) {
                    ((FLDocument) selectedDocument).reverseSelectedEdges();
                }
            }

        };
        reverseEdgesAction.setEnabled(true);
        JMenuItem reverseEdgesMenuItem = new JMenuItem(reverseEdgesAction);
        editMenu.add(reverseEdgesMenuItem);

        swapEdgesAction = new UnimplementedAction(
                "fl.menu.swap.selected.forward.and.back.edges", FLRes.INSTANCE) {

            @Override
            public void actionPerformed(ActionEvent e) {

                DocumentModel selectedDocument = getCurrentDocument();
                if (selectedDocument instanceof FLDocument) {
                    ((FLDocument) selectedDocument).swapSelectedEdges();
                }
            }

        };
        swapEdgesAction.setEnabled(true);
        JMenuItem swapEdgesMenuItem = new JMenuItem(swapEdgesAction);
        editMenu.add(swapEdgesMenuItem);

        swapElementsAction = new UnimplementedAction(
                "fl.menu.swap.selected.elements", FLRes.INSTANCE) {

            @Override
            public void actionPerformed(ActionEvent e) {

                DocumentModel selectedDocument = getCurrentDocument();
                if (selectedDocument instanceof FLDocument) {
                    ((FLDocument) selectedDocument).swapSelectedElements();
                }
            }

        };
        swapElementsAction.setEnabled(true);
        JMenuItem swapElementsMenuItem = new JMenuItem(swapElementsAction);
        editMenu.add(swapElementsMenuItem);

        editMenu.addSeparator();

        findAction = new UnimplementedAction(
                "app.menu.find", AppRes.INSTANCE) {

            @Override
            public void actionPerformed(ActionEvent e) {

                DocumentModel selectedDocument = getCurrentDocument();
                if (selectedDocument instanceof FLDocument) {
                    FLDocument flDocument = (FLDocument) selectedDocument;
                    FLDocumentController doc = (FLDocumentController) flDocument.getController();
                    DocumentEditor de = (DocumentEditor) doc.getWindow();
                    // Opens the settings dialog on the panel named by the current editor's view.
                    FLApplication.this.showSettingsDialog(de.getViewName());
                }
            }

        };
        Preferences userPrefs = Preferences.userNodeForPackage(FLPreferenceData.class);
        // Reloads the options tree from user preferences, replacing any in-memory tree each time
        // an edit menu is built.
        prefTree = FindOptionsDialog.loadPreferences(userPrefs);
        JMenuItem findMenuItem = new JMenuItem(findAction);
        editMenu.add(findMenuItem);

        editMenu.addSeparator();

        RunScriptMenu runScriptMenu = new RunScriptMenu("fl.menu.run.script", "runscript", true);

        // The menu is registered with the context before being added here.
        AppContext.getInstance().registerMenu(runScriptMenu);
        editMenu.add(runScriptMenu);

        // The preferences item appears in the edit menu only when the platform is not Mac.
        if (!AppContext.getInstance().isMac()) {
            editMenu.addSeparator();
            editMenu.add(helpActions.getMenuAction());
        }
        return editMenu;
    }

    @Override
    public final DocumentMenu createFileMenu(final DocumentWindow window) {
        // The cast requires the window to be a DocumentEditor.
        return new FLFileMenu((DocumentEditor) window);
    }

    @Override
    public final HelpMenu createHelpMenu() {

        return new HelpMenu(FLRes.INSTANCE.bundle.getString("fl.flying.logic")) {

            @Override
            public final Action[] getMenuActions() {
                FLRes res = FLRes.INSTANCE;

                Action[] actions = super.getMenuActions();
                List<Action> actionList = new LinkedList<Action>();
                for (Action action : actions) {
                    actionList.add(action);
                }
                actionList.add(0, new UnimplementedAction(new ActionResource("fl.registration", FLRes.INSTANCE)) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // After the registration dialog closes, every open document's window is
                        // refreshed.
                        license.showRegistrationDialog(FLApplication.this.getOwnerFrame());

                        // refresh the window of every open document
                        for (FLDocument d: (List<FLDocument>) FLApplication.this.getDocuments()) {
                            DocumentEditor dw = (DocumentEditor) ((FLDocumentController) d.getController()).getWindow();
                            dw.refresh();
                        }

                    }

                });

                List<Action> docMenuActions = new LinkedList<Action>();

                docMenuActions.add(new UnimplementedAction(new ActionResource("fl.menu.view.users.guide", FLRes.INSTANCE)) {
                    // Each documentation action resolves its file name from this key. It lets
                    // resolveLocalFile copy the file to the temporary folder on Mac and opens it
                    // as a file URI. If the file is missing, nothing happens. Exceptions are
                    // printed.
                    private final String fileKey = "fl.users.guide";

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            File file = FLApplication.this.resolveLocalFile(FLRes.INSTANCE.getString(fileKey), true);
                            if (file != null) {
                                String fileURI = file.toURI().toString();
                                AppContext.getInstance().openUrl(fileURI);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                docMenuActions.add(new UnimplementedAction(new ActionResource("fl.menu.view.welcome.to.flying.logic", FLRes.INSTANCE)) {
                    private final String fileKey = "fl.welcome.to.flying.logic";

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            File file = FLApplication.this.resolveLocalFile(FLRes.INSTANCE.getString(fileKey), true);
                            if (file != null) {
                                String fileURI = file.toURI().toString();
                                AppContext.getInstance().openUrl(fileURI);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                docMenuActions.add(new UnimplementedAction(new ActionResource("fl.menu.view.thinking.with.flying.logic", FLRes.INSTANCE)) {
                    private final String fileKey = "fl.thinking.with.flying.logic";

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            File file = FLApplication.this.resolveLocalFile(FLRes.INSTANCE.getString(fileKey), true);
                            if (file != null) {
                                String fileURI = file.toURI().toString();
                                AppContext.getInstance().openUrl(fileURI);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                docMenuActions.add(new UnimplementedAction(new ActionResource("fl.menu.view.scripting.guide", FLRes.INSTANCE)) {
                    private final String fileKey = "fl.scripting.guide";

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            File file = FLApplication.this.resolveLocalFile(FLRes.INSTANCE.getString(fileKey), true);
                            if (file != null) {
                                String fileURI = file.toURI().toString();
                                AppContext.getInstance().openUrl(fileURI);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // The documentation actions are stored under SUBACTIONS, so the MetaAction carries
                // them as its child items.
                MetaAction docMenuItem = new MetaAction("ACTIONRES", new ActionResource("fl.menu.documentation", FLRes.INSTANCE));
                docMenuItem.putValue("SUBACTIONS", docMenuActions.toArray(new Action[3]));

                actionList.add(1, docMenuItem);

                actionList.add(2, new UnimplementedAction(new ActionResource("fl.menu.view.license", FLRes.INSTANCE)) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        LicenseDialog dlg = new LicenseDialog(AbstractApplication.getApplication().getOwnerFrame(), false);
                        dlg.setVisible(true);
                    }

                });

                actionList.add(3, new UnimplementedAction(new ActionResource("fl.menu.view.credits", FLRes.INSTANCE)) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        CreditsDialog dlg = new CreditsDialog(AbstractApplication.getApplication().getOwnerFrame());
                        dlg.setVisible(true);
                    }

                });

                actionList.add(4, new UnimplementedAction(new ActionResource("fl.menu.visit.website", FLRes.INSTANCE)) {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The website address comes from the resource bundle.
                        AppContext.getInstance().openUrl(res.getString("fl.menu.visit.website.url"));
                    }

                });
                return (Action[]) actionList.toArray(new Action[actionList.size()]);
            }

        };

    }

    @Override
    public final ImageIcon getAppIcon() {
        return (ImageIcon) FLRes.INSTANCE.loadIcon("AppIcon-32.png");
    }

    /**
     * Used by the symbol-mode and color-scheme setters so that each open document picks up the new
     * value.
     */
    private void refreshDocuments() {
        for (FLDocument flDocument: (List<FLDocument>) getDocuments()) {
            flDocument.refresh();
        }
    }

    public final void setSymbolMode(SpinnerMode value) {
        // Setting the current value again does not refresh anything.
        if (this.symbolMode != value) {
            this.symbolMode = value;
            refreshDocuments();
        }
    }

    @Override
    public final void showPreferences() {
        Window activeWindow = getActiveWindow();
        // The preferences action needs a root-pane window as the event source. With no such
        // window, the user is asked to open a document first.
        if (activeWindow instanceof RootPaneContainer) {
            RootPaneContainer rootPaneContainer = (RootPaneContainer) activeWindow;
            ActionEvent e = new ActionEvent(rootPaneContainer.getContentPane(), ActionEvent.ACTION_PERFORMED, "");
            helpActions.getMenuAction().actionPerformed(e);
        } else {
            JOptionPane.showMessageDialog(null, FLRes.INSTANCE.getString("fl.please.open.doc.before.prefs"));

        }
    }

    public final void setColorScheme(ColorScheme value) {
        if (colorScheme != value) {
            colorScheme = value;
            refreshDocuments();
        }
    }

    @Override
    protected final List getDocumentTypes() {
        // A single native type, so only that type is offered for opening.
        List<DocumentInfo> nativeDocumentInfo = new LinkedList<DocumentInfo>();
        nativeDocumentInfo.add(new DocumentInfo("fl.filetype.native", FLRes.INSTANCE));
        return nativeDocumentInfo;
    }

    public final void showSplash() {
        splash = new SplashWindow(null);
        // A one-shot timer disposes the splash after 2000 ms and clears the field, which lets
        // showStartupSplash show again.
        Timer timer = new Timer(2000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                splash.dispose();
                splash = null;
            }

        });

        timer.setRepeats(false);
        timer.start();
    }

    @Override
    public final void showStartupSplash() {
        // Nothing is shown while the timed splash from showSplash is still up.
        if (splash != null) {
            return;
        }
        // When there is no front document, a splash is created. When there is one, a splash is
        // created only if that document's frame is the active window. These splashes are not
        // stored in the splash field.
        DocumentModel selectedDocument = getFrontDocument(true);
        if (selectedDocument != null) {
            Document2 controller = selectedDocument.getController();
            DocumentWindow ed = controller.getWindow();
            JFrame ownerFrame = ed.getFrame();
            Window activeWindow = getActiveWindow();
            if (activeWindow instanceof JFrame) {
                JFrame activeFrame = (JFrame) activeWindow;
                if (activeFrame == ownerFrame) {
                    new SplashWindow(null);
                }
            }
        } else {
            new SplashWindow(null);
        }
    }

    @Override
    public final List createMenus(DocumentWindow docEditor, UndoSupport undoSupport) {
        List topMenus = super.createMenus(docEditor, undoSupport);

        // The debug menu is added only when the lorrerel.debug system property is set, with any
        // value.
        if (System.getProperty("lorrerel.debug") != null) {
            // The debug menu is appended after the base top menus.
            ActionMenu debugMenu = new ActionMenu(new ActionResource("fl.menu.debug", FLRes.INSTANCE));

            if (monkeyToggleAction == null) {
                monkeyToggleAction = new UnimplementedAction("fl.menu.show.monkey", FLRes.INSTANCE) {

                    private ActionResource showAction = new ActionResource("fl.menu.show.monkey", FLRes.INSTANCE);
                    private ActionResource hideAction = new ActionResource("fl.menu.hide.monkey", FLRes.INSTANCE);

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // The current action command decides the direction. Anything other than
                        // the hide label means show.
                        boolean show = !e.getActionCommand().equals(this.hideAction.getText());
                        List<DocumentModel> selectedDocuments = FLApplication.this.getDocuments();
                        for (DocumentModel selectedDocument: selectedDocuments) {
                            Document2 controller = selectedDocument.getController();
                            Iterator iter = controller.iterateWindows();
                            while (iter.hasNext()) {
                                DocumentEditor de = (DocumentEditor) iter.next();
                                Box box = null;
                                box.setVisible(show);
                                boolean visible = box.isVisible();
                                ActionResource newAction = visible ? this.hideAction : this.showAction;
                                newAction.applyToAction(this);
                            }
                        }
                    }
                };
            }
            debugMenu.add(monkeyToggleAction);
            topMenus.add(debugMenu);
        }
        return topMenus;
    }

    public final FLDocument getActiveDocument() {
        return activeDocument;
    }

    public final Set getSelectedElements() {
        return selectedItems;
    }

    public final boolean isSelectionHighlighted() {
        return selectionHighlighted;
    }

    public final void activateDocument(FLDocument document, Set selectedItems, boolean selectionHighlighted) {
        // The previous document, if any, gets onDeactivate before the new one is installed.
        closeActiveDocument();
        this.activeDocument = document;
        // The selection is copied, so later changes by the caller do not reach
        // getSelectedElements. A null set makes the HashSet copy constructor throw.
        this.selectedItems = new HashSet(selectedItems);
        this.selectionHighlighted = selectionHighlighted;
        // onActivated runs only after all three fields hold the new values.
        this.activeDocument.onActivated();
    }

    /**
     * Calling this with nothing active does nothing. selectionHighlighted keeps its last value.
     */
    public final void closeActiveDocument() {
        if (activeDocument != null) {
            // onDeactivate runs while the document is still the active one, before the fields are
            // cleared.
            activeDocument.onDeactivate();
            activeDocument = null;
            selectedItems = null;
        }
    }

    public final void showSettingsDialog(String keyForInitialPanel) {
        // Opens the dialog on the panel for the given key, starting from the current tree.
        FindOptionsDialog optionsDialog = FindOptionsDialog.show(prefTree, keyForInitialPanel);
        // A listener is attached only when the dialog has none yet, so a dialog that is shown
        // again does not get a second one.
        if (optionsDialog.getResultListener() == null) {
            optionsDialog.setResultListener(new SubWindow() {
                @Override
                public final void onResult(ConfigSource result) {
                    // A result replaces the in-memory tree and is saved straight to the user
                    // preference node.
                    prefTree = result;
                    Preferences userPrefs = Preferences.userNodeForPackage(FLPreferenceData.class);
                    FindOptionsDialog.savePreferences(userPrefs, prefTree);
                }
            });
        }
        optionsDialog.setVisible(true);
    }

    public final ConfigSource getPrefTree() {
        return prefTree;
    }

    public static void showQuickCapture() {
        QuickCreateDialog.getInstance().setVisible(true);
    }

    @Override
    public final String getVersion() {
        return FLRes.INSTANCE.bundle.getString("fl.version");
    }

    @Override
    public final String getEditionPrefix() {
        // The edition label with a trailing space, ready to be placed in front of other text.
        return appInfo.getEditionLabel() + " ";
    }

    /**
     * Returns WINDOW, TAB, or ASK when the user cancels. A tab is possible only in tabbed mode,
     * with a front document window, and when that window does not hold just one untitled document.
     * For example, in tabbed mode a window holding one untitled document forces WINDOW. When a tab
     * is possible and the stored mode is ASK, the user chooses.
     */
    public final OpenMode resolveOpenMode() {

        DocumentModel selectedDocument = getFrontDocument(true);
        DocumentWindow docEditor = null;
        if (selectedDocument != null) {
            Document2 controller = selectedDocument.getController();
            docEditor = controller.getWindow();
        }
        boolean documentWindowIsVisible = docEditor != null;
        boolean mdi = isTabbedMode();
        boolean canOpenTab = mdi && documentWindowIsVisible
        && ((docEditor.getDocumentCount() != 1) || !docEditor.getDocument().isUntitled());
        // Reads the stored mode from the application singleton's preferences.
        OpenMode openMode = ((FLApplication) getApplication()).helpActions.getDocumentOpenMode();
        if (canOpenTab) {
            if (openMode == OpenMode.ASK) {
                Object[] options = { OpenMode.WINDOW.toString(),
                        OpenMode.TAB.toString(),
                        AppRes.INSTANCE.getString("app.cancel") };
                int value = AppContext.getInstance().showOptionDialog(null, FLRes.INSTANCE.getString("fl.ask.how.open.document"),
                        FLRes.INSTANCE.getString("fl.flying.logic"),
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, 0);
                // Choice 2 is cancel and is returned as ASK. Choice 0 is window, and any other
                // value picks tab.
                if (value == 2) {
                    // user cancelled
                    return OpenMode.ASK;
                } else if (value == 0) {
                    openMode = OpenMode.WINDOW;
                } else {
                    openMode = OpenMode.TAB;
                }
            }
        }
        // When a tab is not possible, both TAB and ASK fall back to WINDOW.
        if (!canOpenTab) {
            openMode = OpenMode.WINDOW;
        }
        return openMode;
    }

    @Override
    protected final boolean showDocument(final Document2 document) {
        FLDocumentController doc = (FLDocumentController) document;

        OpenMode openMode = resolveOpenMode();

        // ASK here means the user cancelled, so nothing is shown and false is returned.
        if (openMode == OpenMode.ASK) {
            return false;
        } else if (openMode == OpenMode.TAB) {
            // In tab mode the document joins the front editor and is pointed at that window before
            // the base class shows it.
            DocumentModel selectedDocument = getFrontDocument(true);
            Document2 controller = selectedDocument.getController();
            DocumentEditor ed = (DocumentEditor) controller.getWindow();
            ed.addDocument(doc);
            doc.setWindow(ed);
        }

        boolean results = super.showDocument(document);
        if (!results) {
            return false;
        }

        // A converted document has its flag cleared first, so the note appears once. If its path
        // lacks the default extension, it is also marked busy. The note's text depends on whether
        // the document has a project start date.
        if (doc.wasConverted()) {
            doc.setConverted(false);
            String path = doc.getFilePath();
            if (!path.endsWith(FLRes.INSTANCE.getString("fl.default.ext"))) {
                doc.setBusy(true);
            }
            DocumentEditor ed = (DocumentEditor) document.getWindow();
            JFrame frame = ed.getFrame();
            String messageKey = ((FLDocument) doc.getModel()).hasProjectStartDate() ?    "fl.note.document.updated.pm" : "fl.note.document.updated";
            JOptionPane.showMessageDialog(frame, FLRes.INSTANCE.getString(messageKey));
        }
        ((FLDocument) doc.getModel()).runDeferredOpens();
        return true;
    }

    @Override
    public final Document2 createDocumentController() {
        return new FLDocumentController();
    }

    /**
     * Menu that lists the import and export items of a document window.
     */
    class FLFileMenu extends DocumentMenu {

        public FLFileMenu(DocumentEditor docEditor) {
            super(docEditor, true);
        }

        @Override
        public final void buildMenu(DocumentWindow docEditor, boolean listenForUpdate) {

            // The base menu is built first, because the two inserts below use its positions:
            // insertIndex for examples and index 1 for new-from-selection.
            super.buildMenu(docEditor, listenForUpdate);

            DocumentEditor de = (DocumentEditor) docEditor;
            ViewActionMenus actions = de.getViewActionMenus();

            insert(actions.getOpenExamplesAction(), insertIndex);
            insert(actions.getNewDocumentFromSelectionAction(), 1);
            addSeparator();

            // Import menu
            ActionMenu importMenu = new ActionMenu(new ActionResource("fl.menu.import", FLRes.INSTANCE));
            importMenu.add(actions.getImportDiagramCsvAction());
            importMenu.addSeparator();
            // The script import item is built like the script export item below. It differs only
            // in the boolean given to the ask-file parameters and in its names.
            importMenu.add(new RunScriptMenu("fl.menu.import.via.script", "importscript", "importDocument", new RunScriptMenu.FunctionCallParametersForAskFile(false), "importItemLabel", null, "importer"));
            add(importMenu);

            // Export menu
            ActionMenu exportMenu = new ActionMenu(new ActionResource("fl.menu.export", FLRes.INSTANCE));
            exportMenu.add(actions.getExportDiagramPdfAction());
            exportMenu.add(actions.getExportDiagramJpegAction());
            exportMenu.add(actions.getExportDiagramPngAction());
            exportMenu.add(actions.getExportDiagramDotAction());
            // Separators split the exports into groups: diagram images and dot, outline, notes,
            // project files, and script export.
            exportMenu.addSeparator();
            exportMenu.add(actions.getExportOpmlAction());
            exportMenu.addSeparator();
            exportMenu.add(actions.getExportNotesPdfAction());
            exportMenu.add(actions.getExportNotesTextAction());
            exportMenu.addSeparator();
            exportMenu.add(actions.getExportProjectXmlAction());
            exportMenu.add(actions.getExportProjectMpxAction());
            exportMenu.addSeparator();
            exportMenu.add(new RunScriptMenu("fl.menu.export.via.script", "exportscript", "exportDocument", new RunScriptMenu.FunctionCallParametersForAskFile(true), "exportItemLabel", "exportSettings", "exporter"));
            add(exportMenu);

            addSeparator();

            // Print
            add(actions.getPrintAction());

        }
    }
}
