/*
 * Drives the Help, Window, Edit and File menus of a running program through the Swing event thread
 * and checks the dialogs, preferences and window state that result. One program and one document
 * window are started once in start() and shared by every test, so a test that changes a stored
 * preference restores it in a finally block. Lookups go from menu() to item() by exact text.
 * choose() queues a click so a modal dialog can open while the test thread goes on, dialog() polls
 * for that dialog by one of its buttons, and press() or click() answer it synchronously. Every
 * wait is a bounded loop of 50 ms pauses.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.FLPreferenceData;
import com.lorrerel.app.Document2;
import com.lorrerel.app.OpenMode;
import com.lorrerel.app.UpdateChecker;

/**
 * The Help and Window menus and the menu bar of a document window, used as a user does: items
 * chosen, the dialogs they open answered.
 */
class AppJobsTest {
    /**
     * Shared by all tests in the class, so preference changes made through it are undone in
     * finally blocks.
     */
    static FLApplication app;
    /**
     * The first document's window; menu() always reads this frame's menu bar.
     */
    static DocumentEditor editor;

    @BeforeAll
    static void start() {
        app = Program.start();
        // The new document's controller is read as an FLDocumentController, whose window is this
        // DocumentEditor.
        editor = (DocumentEditor) ((FLDocumentController) Program.newDocument().getController()).getWindow();
    }

    @Test
    void theMenuBarHeadsWithTheProgramsOneFileMenu() {
        // Titles are read on the event thread in menu-bar order, so the comparison checks the
        // exact left-to-right sequence.
        List<String> titles = Program.onEdt(() -> {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < editor.getFrame().getJMenuBar().getMenuCount(); i++)
                list.add(editor.getFrame().getJMenuBar().getMenu(i).getText());
            return list;
        });
        assertEquals(Arrays.asList("File", "Edit", "Entity", "Group", "View", "Domain", "Window", "Help"), titles);
        // The document panel and the File menu must be the very same object, not two equal menus.
        assertSame(editor.getDocumentPanel(), menu("File"));
        // item() throws an AssertionError when the entry is absent, so this call alone checks that
        // Print... is in the File menu.
        item(menu("File"), "Print...");
    }

    @Test
    void documentationListsTheFourGuidesAndAMissingOneOpensNothing() {
        // item() matches any JMenuItem by text, and a JMenu is one, so the Documentation submenu
        // itself is found and cast.
        JMenu docs = (JMenu) item(menu("Help"), "Documentation");
        assertEquals(4, docs.getItemCount());
        // The window count taken before the click must be unchanged after it, so choosing the
        // guide opened no window.
        int windows = Window.getWindows().length;
        click(item(docs, "User's Guide"));
        assertEquals(windows, Window.getWindows().length);
    }

    @Test
    void licenseAndCreditsShowTheirTexts() {
        // Each pair is a Help item and a phrase its dialog must show; the item text also labels a
        // failing assertion.
        for (String[] job : new String[][] { { "License", "License Agreement" }, { "Credits", "Credits" } }) {
            // choose() only queues the click, so the test thread is free to find the modal dialog
            // with dialog() while it is showing.
            choose(item(menu("Help"), job[0]));
            JDialog dialog = dialog("OK");
            assertTrue(text(dialog).contains(job[1]), job[0]);
            press(dialog, "OK");
        }
    }

    @Test
    void registrationRefusesAKeyAndTheTrialGoesOn() {
        choose(item(menu("Help"), "Registration..."));
        JDialog registration = dialog("Enter Registration...");
        // The registration dialog opens an entry dialog of its own, so its button is chosen later
        // too rather than clicked in place.
        choose(Program.button(registration, "Enter Registration..."));
        JDialog entry = dialog("Cancel");
        // Fields are filled in the depth-first order that collect() finds them: the first gets a
        // name, the second a key.
        Program.onEdt(() -> {
            List<JTextField> fields = new ArrayList<>();
            collect(entry, JTextField.class, fields);
            fields.get(0).setText("Jane Doe");
            fields.get(1).setText("ABCD-EFGH-JKLM-NPRS-TUVW");
            // OK runs in the same event-thread task, and the refusal message is read with text()
            // right after, without waiting.
            Program.button(entry, "OK").doClick();
            return null;
        });
        assertTrue(text(entry).contains("The key is not valid."));
        press(entry, "Cancel");
        press(registration, "Close");
        // The refused key leaves the program unlicensed, with trial days still left.
        assertFalse(app.isLicensed());
        assertTrue(app.getTrialDaysLeft() > 0);
    }

    @Test
    void checkForUpdatesFindsTheInstalledVersionNewest() {
        choose(item(menu("Help"), "Check for Updates..."));
        JDialog answer = dialog("OK");
        assertTrue(text(answer).contains("You have the newest version."));
        press(answer, "OK");
    }

    @Test
    void aboutShowsTheSplash() throws AWTException {
        // the splash shows over the front document's window while it is the active one
        activate(editor);
        choose(item(menu("Help"), "About Decision Graph"));
        // Polls up to 200 times, 50 ms apart (about 10 s), for a showing window whose class is
        // named SplashWindow; the class is matched by its simple name only.
        Window splash = null;
        for (int i = 0; i < 200 && splash == null; i++) {
            for (Window w : Window.getWindows())
                if (w.getClass().getSimpleName().equals("SplashWindow") && w.isShowing())
                    splash = w;
            pause();
        }
        assertTrue(splash != null);
        // Disposed here so the splash does not stay among the windows that later tests search.
        splash.dispose();
    }

    @Test
    void aPreferenceChangedInTheDialogTakesEffectAndIsKept() {
        // The scheme in effect is kept so the finally block restores it whatever the outcome.
        ColorScheme before = app.colorScheme;
        try {
            // Row 1 of the preferences page tree holds the color-scheme buttons.
            JDialog dialog = preferences(1);
            Program.onEdt(() -> {
                Program.button(dialog, "Red, Yellow, Green").doClick();
                return null;
            });
            press(dialog, "OK");
            assertSame(ColorScheme.RED_YELLOW_GREEN, app.colorScheme);
            // The choice must also be written to this package's Preferences node under EdgeColors.
            assertEquals("Colors.RedYellowGreen", Preferences.userNodeForPackage(FLPreferenceData.class).get("EdgeColors", null));
        } finally {
            app.getHelpActions().setEdgeColors(before);
        }
    }

    @Test
    void theWorkHoursSpinnerStoresTheTimeItStepsTo() {
        double hours = app.getHelpActions().getDefaultWorkHours();
        try {
            choose(item(menu("Edit"), "Preferences..."));
            JDialog dialog = dialog("OK");
            Program.onEdt(() -> {
                List<TimeSpinnerPanel> spinners = new ArrayList<>();
                collect(dialog, TimeSpinnerPanel.class, spinners);
                // The spinner takes hours and minutes as text: 9:45 is 9 + 45/60 = 9.75 hours,
                // which the help actions return and the Preferences node stores as the text 9.75.
                spinners.get(0).spinner.setValue(" 9:45");
                return null;
            });
            press(dialog, "OK");
            assertEquals(9.75, app.getHelpActions().getDefaultWorkHours());
            assertEquals("9.75", Preferences.userNodeForPackage(FLPreferenceData.class).get("DefaultWorkHours", null));
        } finally {
            app.getHelpActions().setDefaultWorkHours(hours);
        }
    }

    @Test
    void hideSidebarAndHideToolbarHideThemAndTheItemsOfferToShowThem() {
        JMenu window = menu("Window");
        // The Find: button stands in for the toolbar: Component.isShowing is false once any
        // ancestor is hidden, so it tells whether the toolbar shows.
        AbstractButton find = Program.button(editor.getFrame(), "Find:");
        for (String[] job : new String[][] { { "Hide Sidebar", "Show Sidebar" }, { "Hide Toolbar", "Show Toolbar" } }) {
            Component part = job[0].endsWith("Sidebar") ? editor.getSidebar() : find;
            click(item(window, job[0]));
            assertFalse(Program.onEdt(part::isShowing), job[0]);
            // Finding the Show item after hiding also checks that the menu now offers to show the
            // part again.
            click(item(window, job[1]));
            assertTrue(Program.onEdt(part::isShowing), job[1]);
        }
    }

    @Test
    void anInspectorsItemOpensOrMinimizesItsInspector() {
        JMenu inspectors = (JMenu) item(menu("Window"), "Inspectors");
        // Only a change of the inspector's kind is required, so the test passes whether the item
        // opens or minimizes it.
        int kind = editor.getSidebar().getNavigationInspector().getKind();
        click(item(inspectors, "Navigation Inspector"));
        assertNotEquals(kind, editor.getSidebar().getNavigationInspector().getKind());
    }

    @Test
    void theWindowMenuListsEveryWindowAndChecksItsOwn() {
        // A second document gives each window's Window menu an entry for a window other than its
        // own.
        DocumentEditor other = (DocumentEditor) ((FLDocumentController) Program.newDocument().getController()).getWindow();
        String title = other.getDocumentName();
        JMenuItem own = Program.onEdt(() -> {
            JMenuItem found = null;
            // Entries are matched by a space plus the document name at the end, so whatever the
            // item text holds before the name is ignored.
            for (Component c : other.getMenu().getMenuComponents())
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().endsWith(" " + title))
                    found = (JMenuItem) c;
            return found;
        });
        assertTrue(own.isSelected());
        // The same entry must exist in the first editor's Window menu and be unchecked; if it is
        // absent, the lambda throws instead.
        assertFalse(Program.onEdt(() -> {
            for (Component c : editor.getMenu().getMenuComponents())
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().endsWith(" " + title))
                    return ((JMenuItem) c).isSelected();
            throw new AssertionError(title + " is not listed");
        }));
    }

    @Test
    void inTabModeNewOpensATabOfTheFrontWindowAndCloseTakesItAway(@TempDir File folder) throws Exception {
        DocumentEditor front = (DocumentEditor) ((FLDocumentController) Program.newDocument().getController()).getWindow();
        Document2 first = front.getDocument();
        first.setInputFile(File.createTempFile("front", ".xlogic", folder));
        OpenMode mode = app.getHelpActions().getOpenDocumentsInTab();
        // The current open mode is saved and tab mode is set; finally puts the saved mode back.
        app.getHelpActions().setOpenDocumentsInTab(OpenMode.TAB);
        try {
            // The front editor is made the active window before New is clicked in its first menu.
            activate(front);
            click(item(front.getFrame().getJMenuBar().getMenu(0), "New"));
            // In tab mode New adds a second document to the same window and shows it instead of
            // the first.
            assertEquals(2, (int) Program.onEdt(front::getDocumentCount));
            assertNotSame(first, Program.onEdt(front::getDocument));
            // Close is chosen later because it may bring up a modal save question, which the loop
            // below answers.
            choose(item(front.getFrame().getJMenuBar().getMenu(0), "Close"));
            // a question to save the new tab, should one come, is answered No
            for (int i = 0; i < 100 && Program.onEdt(front::getDocumentCount) > 1; i++) {
                // Each round presses No in any showing dialog that has that button, then pauses;
                // at most 100 rounds run while two documents remain.
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && Program.button((JDialog) w, "No") != null)
                        press((JDialog) w, "No");
                pause();
            }
            assertEquals(1, (int) Program.onEdt(front::getDocumentCount));
            // Closing the new tab shows the original document again.
            assertSame(first, Program.onEdt(front::getDocument));
        } finally {
            app.getHelpActions().setOpenDocumentsInTab(mode);
        }
    }

    @Test
    void switchFocusGoesFromTheCanvasToTheDomainTreeAndBack() throws AWTException {
        activate(editor);
        // One item toggles both ways, so two clicks must return focus to the canvas.
        JMenuItem toggle = item(menu("Window"), "Switch Focus between Sidebar and Canvas");
        Program.onEdt(() -> {
            // The canvas is focused first so that the toggle starts from a known place.
            editor.requestCanvasFocus();
            return null;
        });
        assertTrue(waitFor(() -> editor.getCurrentCanvas().hasFocus()));
        click(toggle);
        assertTrue(waitFor(() -> editor.getEntityTree().hasFocus()));
        click(toggle);
        assertTrue(waitFor(() -> editor.getCurrentCanvas().hasFocus()));
    }

    /**
     * Polls the condition on the event thread up to 100 times, 50 ms apart, and returns the result
     * of one final check, so false means it never held within about 5 s.
     */
    private static boolean waitFor(Callable<Boolean> condition) {
        for (int i = 0; i < 100 && !Program.onEdt(condition); i++)
            pause();
        return Program.onEdt(condition);
    }

    /** Makes the window the active one as a user does, with a click on its status bar. */
    private static void activate(DocumentEditor window) throws AWTException {
        // The point is 20 px in from the left and 8 px above the bottom of the content pane,
        // converted to screen coordinates on the event thread.
        Point status = Program.onEdt(() -> {
            window.getFrame().toFront();
            Point p = new Point(20, window.getFrame().getContentPane().getHeight() - 8);
            SwingUtilities.convertPointToScreen(p, window.getFrame().getContentPane());
            return p;
        });
        // Robot sends a real press and release at that point; creating it throws AWTException
        // where the platform allows no such input.
        Robot robot = new Robot();
        robot.mouseMove(status.x, status.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Waits up to 100 pauses for the focus manager to report this frame as active, and returns
        // either way, so callers fail on their own checks.
        for (int i = 0; i < 100 && Program.onEdt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() != window.getFrame()); i++)
            pause();
    }

    private static JMenu menu(String title) {
        return Program.onEdt(() -> {
            for (int i = 0; i < editor.getFrame().getJMenuBar().getMenuCount(); i++)
                if (title.equals(editor.getFrame().getJMenuBar().getMenu(i).getText()))
                    return editor.getFrame().getJMenuBar().getMenu(i);
            throw new AssertionError("no menu " + title);
        });
    }

    /**
     * Only the menu's direct entries are searched, not the insides of submenus; a submenu whose
     * title matches is returned itself.
     */
    private static JMenuItem item(JMenu menu, String text) {
        return Program.onEdt(() -> {
            for (Component c : menu.getMenuComponents())
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                    return (JMenuItem) c;
            throw new AssertionError("no item " + text + " in " + menu.getText());
        });
    }

    /** Chooses later on the event thread, as the item may open a modal dialog. */
    private static void choose(AbstractButton item) {
        SwingUtilities.invokeLater(item::doClick);
    }

    /** The dialog that shows a button with the text given. */
    private static JDialog dialog(String button) {
        // Polls every window up to 200 times, 50 ms apart, and returns the first showing JDialog
        // in which Program.button finds the text.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && Program.button((JDialog) w, button) != null)
                    return (JDialog) w;
            pause();
        }
        throw new AssertionError("no dialog with " + button);
    }

    private static void press(JDialog dialog, String button) {
        click(Program.button(dialog, button));
    }

    /**
     * Unlike choose(), this waits for doClick to return, because onEdt hands back the callable's
     * result; a button that opens a modal dialog would hold it there.
     */
    private static void click(AbstractButton button) {
        Program.onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    private static String text(Container c) {
        return Program.onEdt(() -> {
            // Label texts come first, then editor-pane texts, one per line, each group in the
            // depth-first order collect() finds them.
            StringBuilder b = new StringBuilder();
            List<Component> parts = new ArrayList<>();
            collect(c, JLabel.class, parts);
            collect(c, JEditorPane.class, parts);
            for (Component part : parts)
                b.append(part instanceof JLabel ? ((JLabel) part).getText() : ((JTextComponent) part).getText()).append('\n');
            return b.toString();
        });
    }

    /**
     * Depth-first over the whole tree: a match is added before its own children are searched, so
     * nested matches are returned too.
     */
    private static <T> void collect(Container c, Class<T> type, List<? super T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                collect((Container) child, type, found);
        }
    }

    /**
     * The 50 ms step of every polling loop here; an interrupt is not thrown on but set again on
     * the thread.
     */
    private static void pause() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Edit > Preferences... open at the page of that row. */
    private JDialog preferences(int page) {
        choose(item(menu("Edit"), "Preferences..."));
        JDialog dialog = dialog("OK");
        Program.onEdt(() -> {
            List<JTree> pages = new ArrayList<>();
            collect(dialog, JTree.class, pages);
            // The row index selects the page: row 0 holds Undo levels and row 1 the color schemes,
            // as the tests use them.
            pages.get(0).setSelectionRow(page);
            return null;
        });
        return dialog;
    }

    @Test
    void importDomainOfAFileThatIsNoDomainSaysWhy(@TempDir File folder) throws Exception {
        // A file with the domain extension whose content is plain text.
        File text = new File(folder, "notes.xdomain");
        Files.writeString(text.toPath(), "plain text");
        InspectorJobsTest.choose("Open", text);
        choose(item(menu("Domain"), "Import Domain..."));
        JDialog error = dialog("OK");
        // The error must contain the word prolog, and its whole text is the failure message, so a
        // different error shows in the report.
        assertTrue(text(error).contains("prolog"), text(error));
        press(error, "OK");
    }

    @Test
    void undoLevelsSetAfterAWindowClosedReachTheOpenWindows() {
        int levels = app.getHelpActions().getUndoLevel();
        // A second window is opened and closed first, so that a disposed editor exists when the
        // undo limit changes.
        DocumentEditor closed = (DocumentEditor) ((FLDocumentController) Program.newDocument().getController()).getWindow();
        click(item(closed.getFrame().getJMenuBar().getMenu(0), "Close"));
        assertTrue(closed.isDisposed());
        try {
            JDialog dialog = preferences(0);
            Program.onEdt(() -> {
                List<JLabel> labels = new ArrayList<>();
                collect(dialog, JLabel.class, labels);
                for (JLabel label : labels)
                    if ("Undo levels:".equals(label.getText()))
                        InspectorJobsTest.type((JTextField) label.getParent().getComponent(0), "3");
                return null;
            });
            press(dialog, "OK");
            // The first editor, still open, must carry the new limit in its undo manager.
            assertEquals(3, (int) Program.onEdt(() -> editor.getPreferences().undoManager.getLimit()));
        } finally {
            app.getHelpActions().setUndoLevel(levels);
        }
    }

    @Test
    void aCheckAfterAnOfferedUpdateAnswersOnce(@TempDir File folder) throws Exception {
        UpdateChecker checker = app.getUpdateChecker();
        // The checker's private updateUrl is swapped by reflection for a local pad file; the
        // finally block puts the original back before the second check.
        Field url = UpdateChecker.class.getDeclaredField("updateUrl");
        url.setAccessible(true);
        Object stub = url.get(checker);
        File pad = new File(folder, "pad.xml");
        // The checker reads Program_Version from this pad file, and with it the check offers an
        // update in a dialog with a No button.
        Files.writeString(pad.toPath(), "<XML_DIZ_INFO><Program_Version>99.0</Program_Version></XML_DIZ_INFO>");
        url.set(checker, pad.toURI().toURL());
        try {
            choose(item(menu("Help"), "Check for Updates..."));
            press(dialog("No"), "No");
        } finally {
            url.set(checker, stub);
        }
        // With the original address restored, the check answers in a dialog with an OK button.
        choose(item(menu("Help"), "Check for Updates..."));
        press(dialog("OK"), "OK");
        // For about 1 s after that answer, no further OK dialog may show, so the check answers
        // once only.
        for (int i = 0; i < 20; i++) {
            pause();
            for (Window w : Window.getWindows())
                assertFalse(w instanceof JDialog && w.isShowing() && Program.button((JDialog) w, "OK") != null, "answered twice");
        }
    }
}
