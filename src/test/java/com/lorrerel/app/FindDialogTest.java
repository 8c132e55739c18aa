package com.lorrerel.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lannetia.app.FindOptionsDialog;

import unnamed.ConfigSource;
import unnamed.FindReplaceDialog;

/**
 * Edit > Find's dialog searching the front document, which here is a plain-text one whose lines
 * are the hits.
 */
class FindDialogTest {
    static DocumentMenuTest.TextModel model;
    static FindOptionsDialog dialog;

    @BeforeAll
    static void start() {
        AbstractApplication app = new DocumentMenuTest.TextApplication();
        model = (DocumentMenuTest.TextModel) app.newDocument();
        model.text = "Decision\ndecisions\nDECISION tree\nnode";
        dialog = FindOptionsDialog.show(new ConfigSource(), null);
    }

    @Test
    void findsUnderCaseWordAndRegexOptionsAndStepsThroughTheHits() {
        dialog.setFindText("decision");
        click("Find");
        assertEquals(Arrays.asList("Decision", "decisions", "DECISION tree"), model.results);
        assertEquals(-1, model.selected);
        click("Next");
        click("Next");
        assertEquals(1, model.selected);

        click("Case sensitive");
        click("Find");
        assertEquals(Arrays.asList("decisions"), model.results);
        click("Case sensitive");
        click("Whole words only");
        click("Find");
        assertEquals(Arrays.asList("Decision", "DECISION tree"), model.results);
        click("Whole words only");

        click("Regular expression");
        dialog.setFindText("^d.*s$");
        click("Find");
        assertEquals(Arrays.asList("decisions"), model.results);
        dialog.setFindText("(");
        click("Find");
        assertEquals(FindReplaceDialog.ERROR_BACKGROUND, field(dialog).getBackground());
        click("Regular expression");
    }

    @Test
    void emptySearchFindsNothingAndClearsTheHighlight() {
        dialog.setFindText("node");
        click("Find");
        dialog.setFindText("");
        click("Find");
        assertNull(model.results);
        click("Next");
        assertNull(model.results);
    }

    private static void click(String text) {
        find(dialog, text).doClick();
    }

    private static AbstractButton find(Container container, String text) {
        for (Component c : container.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                return (AbstractButton) c;
            AbstractButton b = c instanceof Container ? find((Container) c, text) : null;
            if (b != null)
                return b;
        }
        return null;
    }

    private static JTextField field(Container container) {
        for (Component c : container.getComponents()) {
            JTextField f = c instanceof JTextField ? (JTextField) c : c instanceof Container ? field((Container) c) : null;
            if (f != null)
                return f;
        }
        return null;
    }
}
