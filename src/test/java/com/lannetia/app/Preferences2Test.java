package com.lannetia.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeListener;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.lorrerel.ResourceHelper;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.app.Document2;

import unnamed.ColorScheme;
import unnamed.Orientation;
import unnamed.ScheduleParser;

/**
 * The preferences as the program sets them up: the update check configured from the two
 * settings, then Preferences2 built on them. Each setter stores its preference, its listeners
 * hear the typed value, and the automatic check keeps the time of its next check.
 */
class Preferences2Test {
    static Preferences2 preferences;

    static final class PreferencesApplication extends AbstractApplication {
        PreferencesApplication() throws Exception {
            super(null);
            configureAutoUpdate(Paths.get("stubs/pad/pad.xml").toUri().toURL(), new URL("http://vendor.example/download/"), "1.0",
                    false, null, FLPreferenceData.AutoUpdateEnabled, FLPreferenceData.AutoUpdateSchedule);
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
            return Preferences.userNodeForPackage(FLPreferenceData.class);
        }

        public ResourceHelper getBuildResources() {
            return FLRes.INSTANCE;
        }

        public Document2 createDocumentController() {
            return null;
        }

        protected List getDocumentTypes() {
            return Collections.emptyList();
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

    @BeforeAll
    static void setUp() throws Exception {
        new PreferencesApplication();
        preferences = new Preferences2();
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
            preferences.setUndoLevel(undoLevel + 7);
            assertEquals(String.valueOf(undoLevel + 7), FLPreferenceData.UndoLevel.getValue());
            assertEquals(Collections.singletonList(undoLevel + 7), heard);

            preferences.setEdgeColors(ColorScheme.RED_YELLOW_GREEN);
            assertEquals(ColorScheme.RED_YELLOW_GREEN.getLabel(), FLPreferenceData.EdgeColors.getValue());

            Preferences2.setOrientation(Orientation.TOP_TO_BOTTOM);
            assertEquals(Orientation.TOP_TO_BOTTOM, Preferences2.getOrientation());

            preferences.setDefaultWorkHours(9.5);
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
            preferences.setAutoUpdateEnabled(false);
            preferences.setAutoUpdateEnabled(true);
            Calendar next = ScheduleParser.parse(FLPreferenceData.AutoUpdateSchedule.getValue());
            assertTrue(next.getTimeInMillis() > System.currentTimeMillis());
        } finally {
            preferences.setAutoUpdateEnabled(enabled);
        }
    }
}
