package com.lorrerel.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.DocumentInfo;

import unnamed.ConfigSource;

/**
 * The File and Edit menus of a document window, as Document2 builds them through the
 * application: a plain-text document stands in for the program's own.
 */
class DocumentMenuTest {
    static AbstractApplication app;

    @TempDir
    File folder;

    @BeforeAll
    static void start() {
        app = new TextApplication();
    }

    @Test
    void newOpensAnEmptyDocumentInAWindow() {
        Document2 first = app.newDocument().getController();
        int count = app.getDocumentCount();
        click(fileMenu(first), "New");
        assertEquals(count + 1, app.getDocumentCount());
        DocumentModel created = (DocumentModel) app.getDocuments().get(count);
        assertEquals(1, created.getController().getWindowCount());
        assertEquals("", ((TextModel) created).text);
    }

    @Test
    void saveWritesTheFileAndOpenReadsItBackAndListsItAsRecent() throws IOException {
        TextModel model = (TextModel) app.newDocument();
        Document2 controller = model.getController();
        model.text = "decision";
        model.getUndoSupport().undoableEditHappened(new UndoableEditEvent(this, new AbstractUndoableEdit()));
        assertTrue(model.isChanged());
        File file = new File(folder, "graph.xlogic");
        file.createNewFile();
        controller.setInputFile(file);
        controller.getDataFile().setKeepBackup(true);

        click(fileMenu(controller), "Save");
        assertFalse(model.isChanged());
        click(fileMenu(controller), "Save");
        assertEquals("decision", Files.readString(file.toPath()));
        assertTrue(new File(folder, "graph.backup.xlogic").exists());

        File copy = new File(folder, "copy.xlogic");
        Files.copy(file.toPath(), copy.toPath());
        DocumentModel opened = app.openFile(copy);
        assertEquals("decision", ((TextModel) opened).text);

        RecentFilesMenu recent = new RecentFilesMenu();
        assertTrue(recent.getItem(0).getText().endsWith("copy.xlogic"));
        click(recent, "Clear Menu");
        assertTrue(RecentFilesMenu.recentFiles.isEmpty());
    }

    @Test
    void editActionsFollowTheFocusedText() {
        JTextField field = new JTextField("text");
        field.selectAll();
        FocusOwnerListener listener = new FocusOwnerListener();
        listener.propertyChange(new PropertyChangeEvent(this, "permanentFocusOwner", null, field));
        assertTrue(EditMenu.cutAction.isEnabled());
        assertTrue(EditMenu.copyAction.isEnabled());

        field.setEditable(false);
        listener.propertyChange(new PropertyChangeEvent(this, "permanentFocusOwner", null, field));
        assertFalse(EditMenu.cutAction.isEnabled());
        assertFalse(EditMenu.deleteAction.isEnabled());
        assertTrue(EditMenu.copyAction.isEnabled());
    }

    private static JMenu fileMenu(Document2 controller) {
        return controller.getWindow().getFrame().getJMenuBar().getMenu(0);
    }

    private static void click(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item != null && text.equals(item.getText())) {
                item.doClick();
                return;
            }
        }
        throw new AssertionError("No item " + text + " in " + menu.getText());
    }

    static final class TextModel extends DocumentModel {
        String text = "";

        TextModel(Document2 controller) {
            super(controller);
        }

        public void setCodecOption(String option, Object value) {
        }

        public Object getCodecOption(String option) {
            return null;
        }

        public boolean readDocument(InputStream in) {
            try {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            afterLoad();
            return true;
        }

        public void writeDocument(OutputStream out) {
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        Vector results;
        int selected;

        public Vector search(String find, ConfigSource options) {
            Object pattern = options.compilePattern(find);
            Vector found = new Vector();
            for (String line : text.split("\n"))
                if (ConfigSource.matches(pattern, line))
                    found.add(line);
            return found;
        }

        public boolean selectSearchResult(Vector results, int index, ConfigSource options) {
            this.results = results;
            selected = index;
            return results != null;
        }
    }

    static final class TextController extends Document2 {
        protected DocumentModel createModel(Document2 document) {
            return new TextModel(document);
        }

        public DocumentWindow createWindow(Document2 document) {
            return new DocumentWindow(document) {
            };
        }
    }

    static final class TextApplication extends AbstractApplication {
        private final List types = Collections.singletonList(new DocumentInfo("app.menu.open.document", AppRes.INSTANCE));

        TextApplication() {
            super(null);
        }

        public String getAppName() {
            return "Test";
        }

        public String getVersion() {
            return "1.0";
        }

        public String getEditionPrefix() {
            return "test";
        }

        public ImageIcon getAppIcon() {
            return null;
        }

        public Preferences getPreferences() {
            return Preferences.userRoot().node("com/lorrerel/app/test");
        }

        public ResourceHelper getBuildResources() {
            return AppRes.INSTANCE;
        }

        public Document2 createDocumentController() {
            return new TextController();
        }

        protected List getDocumentTypes() {
            return types;
        }

        public boolean isLicensed() {
            return false;
        }

        public int getTrialDaysLeft() {
            return 0;
        }

        public void showPreferences() {
        }

        public void showStartupSplash() {
        }
    }
}
