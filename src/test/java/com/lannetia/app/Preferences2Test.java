/*
 * Checks that the preference setters of a started program write the shared FLPreferenceData
 * entries and notify their listeners, and that switching automatic updates on writes a schedule
 * lying in the future. Both tests work on one Preferences2 obtained once before all tests. Each
 * test therefore saves the current values first and puts them back in a finally block, so the
 * shared program state is unchanged whatever an assertion does.
 */
package com.lannetia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import unnamed.ColorScheme;
import unnamed.Orientation;
import unnamed.Program;
import unnamed.ScheduleParser;

/**
 * The preferences of the running program: the update check configured from the two settings,
 * then Preferences2 built on them. Each setter stores its preference, its listeners
 * hear the typed value, and the automatic check keeps the time of its next check.
 */
class Preferences2Test {
    static Preferences2 preferences;

    @BeforeAll
    static void setUp() {
        // Runs once for the class, so the program started here and its preferences are shared by
        // every test below.
        preferences = Program.start().getHelpActions();
    }

    @Test
    void changesAreStoredAndHeard() {
        int undoLevel = preferences.getUndoLevel();
        ColorScheme colors = preferences.getEdgeColors();
        double hours = preferences.getDefaultWorkHours();
        Orientation orientation = Preferences2.getOrientation();
        List heard = new ArrayList();
        PropertyChangeListener listener = e -> heard.add(e.getNewValue());
        FLPreferenceData.UndoLevel.addListener(listener);
        try {
            // Adding 7 makes the value differ from the current one. The entry holds the text form,
            // so 10 would be stored as "17", while the listener receives the number itself.
            preferences.setUndoLevel(undoLevel + 7);
            assertEquals(String.valueOf(undoLevel + 7), FLPreferenceData.UndoLevel.getValue());
            assertEquals(Collections.singletonList(undoLevel + 7), heard);

            preferences.setEdgeColors(ColorScheme.RED_YELLOW_GREEN);
            assertEquals(ColorScheme.RED_YELLOW_GREEN.getLabel(), FLPreferenceData.EdgeColors.getValue());

            Preferences2.setOrientation(Orientation.TOP_TO_BOTTOM);
            assertEquals(Orientation.TOP_TO_BOTTOM, Preferences2.getOrientation());

            preferences.setDefaultWorkHours(9.5);
            // The second value, 30, is expected to be refused: afterwards both the getter and the
            // stored text still show 9.5.
            preferences.setDefaultWorkHours(30);
            assertEquals(9.5, preferences.getDefaultWorkHours());
            assertEquals("9.5", FLPreferenceData.DefaultWorkHours.getValue());
        } finally {
            FLPreferenceData.UndoLevel.removeListener(listener);
            preferences.setUndoLevel(undoLevel);
            preferences.setEdgeColors(colors);
            Preferences2.setOrientation(orientation);
            preferences.setDefaultWorkHours(hours);
        }
    }

    @Test
    void turningTheChecksOnStoresTheNextCheck() {
        boolean enabled = preferences.isAutoUpdateEnabled();
        try {
            // Switching off first makes the following switch on a real change, whatever the saved
            // state was.
            preferences.setAutoUpdateEnabled(false);
            preferences.setAutoUpdateEnabled(true);
            // The stored schedule is text, and it must parse to a time that is still ahead of now.
            Calendar next = ScheduleParser.parse(FLPreferenceData.AutoUpdateSchedule.getValue());
            assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
        } finally {
            preferences.setAutoUpdateEnabled(enabled);
        }
    }
}
