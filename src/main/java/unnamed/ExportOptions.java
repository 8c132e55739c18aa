/*
 * Keeps the export settings in a raw string-keyed map and copies six of them to and from a
 * Preferences node. Units are stored as their getKey strings and rebuilt with fromString, and the
 * flags are stored as preference booleans. The constructor and both readers use the same defaults,
 * so a missing preference reads back the same as a fresh instance.
 */
package unnamed;

import java.util.HashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Values are untyped and every reader casts them, so a value of the wrong type under one of these
 * keys fails with ClassCastException when it is read. The image exporters also read "Width" and
 * "Height", which nothing here sets.
 */
public final class ExportOptions extends HashMap {
    public ExportOptions() {
        super();
        this.put("ExportWidthUnits", DocUnitSize.PIXELS);
        this.put("ExportHeightUnits", DocUnitSize.PIXELS);
        this.put("ExportResolutionUnits", ResolutionUnits.PIXELS_PER_INCH);
        this.put("ExportDrawSelection", true);
        this.put("ExportIncludeHeaderFooter", false);
        this.put("ExportSaveInk", false);
    }

    /**
     * Each of the six keys is read and cast, so every one must be present and non-null or the call
     * throws before sync is reached.
     */
    public static void savePreferences(final Preferences preferences, final ExportOptions options) {
        preferences.put("ExportWidthUnits", ((DocUnitSize) options.get("ExportWidthUnits")).getKey());
        preferences.put("ExportHeightUnits", ((DocUnitSize) options.get("ExportHeightUnits")).getKey());
        preferences.put("ExportResolutionUnits", ((ResolutionUnits) options.get("ExportResolutionUnits")).getKey());
        preferences.putBoolean("ExportDrawSelection", ((Boolean) options.get("ExportDrawSelection")).booleanValue());
        preferences.putBoolean("ExportIncludeHeaderFooter", ((Boolean) options.get("ExportIncludeHeaderFooter")).booleanValue());
        preferences.putBoolean("ExportSaveInk", ((Boolean) options.get("ExportSaveInk")).booleanValue());
        // A BackingStoreException from sync is ignored; the puts above have already been made on
        // the node.
        try {
            preferences.sync();
        } catch (BackingStoreException bse) {
        }
    }

    /**
     * Builds a fresh instance and overwrites all six default entries from the node, each falling
     * back to the same default when the preference is absent.
     */
    public static ExportOptions fromPreferences(final Preferences preferences) {
        ExportOptions options = new ExportOptions();
        options.put("ExportWidthUnits", DocUnitSize.fromString(preferences.get(
                "ExportWidthUnits", DocUnitSize.PIXELS.getKey())));
        options.put("ExportHeightUnits", DocUnitSize.fromString(preferences.get(
                "ExportHeightUnits", DocUnitSize.PIXELS.getKey())));
        options.put("ExportResolutionUnits", ResolutionUnits.fromString(
                preferences.get("ExportResolutionUnits", ResolutionUnits.PIXELS_PER_INCH.getKey())));
        options.put("ExportDrawSelection", Boolean.valueOf(preferences.getBoolean(
                "ExportDrawSelection", true)));
        options.put("ExportIncludeHeaderFooter", Boolean.valueOf(preferences.getBoolean(
                "ExportIncludeHeaderFooter", false)));
        options.put("ExportSaveInk", Boolean.valueOf(preferences.getBoolean(
                "ExportSaveInk", false)));
        return options;
    }

    /**
     * Does the same reads as fromPreferences but into an existing map, so any other keys it holds,
     * such as "Width" and "Height", are left untouched.
     */
    public static void loadPreferences(final Preferences preferences, final ExportOptions options) {
        options.put("ExportWidthUnits", DocUnitSize.fromString(preferences.get(
                "ExportWidthUnits", DocUnitSize.PIXELS.getKey())));
        options.put("ExportHeightUnits", DocUnitSize.fromString(preferences.get(
                "ExportHeightUnits", DocUnitSize.PIXELS.getKey())));
        options.put("ExportResolutionUnits", ResolutionUnits.fromString(
                preferences.get("ExportResolutionUnits", ResolutionUnits.PIXELS_PER_INCH.getKey())));
        options.put("ExportDrawSelection", Boolean.valueOf(preferences.getBoolean(
                "ExportDrawSelection", true)));
        options.put("ExportIncludeHeaderFooter", Boolean.valueOf(preferences.getBoolean(
                "ExportIncludeHeaderFooter", false)));
        options.put("ExportSaveInk", Boolean.valueOf(preferences.getBoolean(
                "ExportSaveInk", false)));
    }
}
