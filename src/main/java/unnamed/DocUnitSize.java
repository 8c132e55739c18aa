/*
 * Lists the four size units of the export dialog, each with a key that serves both as its stored
 * preference and as the suffix of its display text.
 */
package unnamed;

import com.lannetia.app.FLRes;

/**
 * The units that the image export dialog shows a width or height in. Percent is of the diagram's
 * own size; inches and millimetres go through the chosen resolution.
 */
public enum DocUnitSize {
    PIXELS("pixels"),
    PERCENT("percent"),
    INCHES("inches"),
    MILLIMETERS("mm");

    private final String key;

    DocUnitSize(String key) {
        this.key = key;
    }

    /** The name stored in the preferences. */
    public String getKey() {
        return this.key;
    }

    /** Whether converting to pixels needs the resolution. */
    public boolean isPhysical() {
        return this == INCHES || this == MILLIMETERS;
    }

    /** The unit stored under key, or PIXELS for an unknown key. */
    public static DocUnitSize fromString(String key) {
        // A null or unknown key finds no match, since equals with null is false, and so falls to
        // PIXELS.
        for (DocUnitSize unit : values()) {
            if (unit.key.equals(key)) {
                return unit;
            }
        }
        return PIXELS;
    }

    @Override
    public String toString() {
        // The display text comes from the resource key fl.units plus the key, so renaming a key
        // changes both the stored preferences and this lookup.
        return FLRes.INSTANCE.getString("fl.units." + this.key);
    }
}
