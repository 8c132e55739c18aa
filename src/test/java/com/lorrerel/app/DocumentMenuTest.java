/*
 * Builds a minimal AbstractApplication with plain-text documents, then feeds FocusOwnerListener
 * hand-made focus changes and checks that the static EditMenu actions turn on or off according to
 * the focused text field. TextApplication supplies TextController through
 * createDocumentController. TextController supplies TextModel and a DocumentWindow that overrides
 * nothing. TextModel reads and writes UTF-8 text and searches it line by line. The application is
 * created once in start, before any test runs.
 */
package com.lorrerel.app;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.DocumentInfo;

import unnamed.ConfigSource;

/**
 * The Edit menu of a document window, as Document2 builds it through the
 * application: a plain-text document stands in for the program's own.
 */
class DocumentMenuTest {
    /**
     * Static, so the one application built in start serves every test in the class.
     */
    static AbstractApplication app;

    @BeforeAll
    static void start() {
        // app is not read again anywhere in this class.
        app = new TextApplication();
    }

    @Test
    void editActionsFollowTheFocusedText() {
        JTextField field = new JTextField("text");
        // Gives the field a non-empty selection before the focus change is reported.
        field.selectAll();
        FocusOwnerListener listener = new FocusOwnerListener();
        // The event is built by hand, with the property name permanentFocusOwner and the field as
        // the new value, so the listener runs without any real keyboard focus.
        listener.propertyChange(new PropertyChangeEvent(this, "permanentFocusOwner", null, field));
        assertTrue(EditMenu.cutAction.isEnabled());
        assertTrue(EditMenu.copyAction.isEnabled());

        // The same event is sent again after the field is made read-only. Cut and delete must now
        // be off, while copy stays on because copying does not change the text.
        field.setEditable(false);
        listener.propertyChange(new PropertyChangeEvent(this, "permanentFocusOwner", null, field));
        assertFalse(EditMenu.cutAction.isEnabled());
        assertFalse(EditMenu.deleteAction.isEnabled());
        assertTrue(EditMenu.copyAction.isEnabled());
    }

    /**
     * Keeps the whole document as one string.
     */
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

        /**
         * Reads the whole stream as UTF-8 and calls afterLoad only once the text is set. An
         * IOException is wrapped unchecked because the method declares no checked exceptions.
         */
        public boolean readDocument(InputStream in) {
            try {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            afterLoad();
            return true;
        }

        /**
         * Writes the text as UTF-8 and flushes the stream. An IOException is rethrown unchecked
         * because the method declares no checked exceptions.
         */
        public void writeDocument(OutputStream out) {
            try {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /**
         * The result list and index last passed to selectSearchResult.
         */
        Vector results;
        int selected;

        /**
         * Compiles find once through options, then keeps each line that matches the pattern. An
         * empty text still yields one empty line to test, because "".split returns a single empty
         * element.
         */
        public Vector search(String find, ConfigSource options) {
            Object pattern = options.compilePattern(find);
            Vector found = new Vector();
            for (String line : text.split("\n"))
                if (ConfigSource.matches(pattern, line))
                    found.add(line);
            return found;
        }

        /**
         * Records the results and index, and reports success unless results is null.
         */
        public boolean selectSearchResult(Vector results, int index, ConfigSource options) {
            this.results = results;
            selected = index;
            return results != null;
        }

        public void replaceSearchResult(Vector results, int index, String find, String with, ConfigSource options) {
        }
    }

    /**
     * Ties Document2 to TextModel and to an anonymous DocumentWindow subclass that overrides
     * nothing.
     */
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
        /**
         * The single document type, built from the app.menu.open.document key in AppRes.
         */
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
            // Preferences go under a node of their own in the user root.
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

        /**
         * The application is unlicensed and has no trial days left.
         */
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
