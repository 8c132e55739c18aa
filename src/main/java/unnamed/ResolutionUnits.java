/*
 * Pairs each resolution unit with its preferences key and its count per inch; toString gives the
 * localized label.
 */
package unnamed;

import com.lannetia.app.FLRes;

/**
 * The units that the image export dialog shows the resolution in. The resolution itself is kept
 * in pixels per inch.
 */
public enum ResolutionUnits {
    PIXELS_PER_INCH("pixels.per.inch", 1.0),
    /**
     * 2.54 centimetres make an inch, so 300 pixels per inch is 300 / 2.54, about 118 pixels per
     * cm.
     */
    PIXELS_PER_CM("pixels.per.cm", 2.54);

    private final String key;
    /** Centimetres or inches per inch. */
    final double perInch;

    ResolutionUnits(String key, double perInch) {
        this.key = key;
        this.perInch = perInch;
    }

    /** The name stored in the preferences. */
    public String getKey() {
        return this.key;
    }

    /** The unit stored under key, or PIXELS_PER_INCH for an unknown key. */
    public static ResolutionUnits fromString(String key) {
        // Null and any other string give PIXELS_PER_INCH, since equals is called on the constant's
        // key.
        return PIXELS_PER_CM.key.equals(key) ? PIXELS_PER_CM : PIXELS_PER_INCH;
    }

    @Override
    public String toString() {
        return FLRes.INSTANCE.getString("fl.units." + this.key);
    }
}
