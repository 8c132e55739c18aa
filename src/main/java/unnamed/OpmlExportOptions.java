/*
 * Holds the three OPML export flags in a map under fixed keys and moves them to and from a
 * Preferences node. The constructor seeds Boolean defaults: forward false, Unicode true, include
 * equation true. The two load methods overwrite these with the String values from preferences,
 * falling back to the same defaults as text. Saving writes each value's toString, so Boolean and
 * String values both round-trip as "true" or "false".
 */
package unnamed;

import java.util.HashMap;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public final class OpmlExportOptions extends HashMap {
    public OpmlExportOptions() {
        super();
        put("OPMLExportForward", false);
        put("OPMLExportUnicode", true);
        put("OPMLExportIncludeEquation", true);
    }

    public static void savePreferences(Preferences prefs, OpmlExportOptions options) {
        // Each key must map to a non-null value; the constructor puts all three.
        prefs.put("OPMLExportForward", options.get("OPMLExportForward").toString());
        prefs.put("OPMLExportUnicode", options.get("OPMLExportUnicode").toString());
        prefs.put("OPMLExportIncludeEquation", options.get("OPMLExportIncludeEquation").toString());
		// sync pushes the writes to the backing store right away; a BackingStoreException is
		// ignored, so callers get no signal of it.
		try {
			prefs.sync();
		}
		catch (BackingStoreException e) {}
    }

    public static OpmlExportOptions loadPreferences(Preferences prefs) {
        OpmlExportOptions optsTmp = new OpmlExportOptions();
        // After loading, the values are Strings rather than Booleans, which matches the String
        // casts in OpmlExportDialog.
        optsTmp.put("OPMLExportForward", prefs.get("OPMLExportForward", Boolean.toString(false)));
        optsTmp.put("OPMLExportUnicode", prefs.get("OPMLExportUnicode", Boolean.toString(true)));
        optsTmp.put("OPMLExportIncludeEquation", prefs.get("OPMLExportIncludeEquation", Boolean.toString(true)));
        return optsTmp;
    }

    /**
     * Works like loadPreferences but fills an existing map in place.
     */
    public static void readPreferencesInto(Preferences prefs, OpmlExportOptions optsTmp) {
        optsTmp.put("OPMLExportForward", prefs.get("OPMLExportForward", Boolean.toString(false)));
        optsTmp.put("OPMLExportUnicode", prefs.get("OPMLExportUnicode", Boolean.toString(true)));
        optsTmp.put("OPMLExportIncludeEquation", prefs.get("OPMLExportIncludeEquation", Boolean.toString(true)));
    }
}
