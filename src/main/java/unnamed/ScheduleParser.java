/*
 * Reads and writes times in the fixed pattern year-month-day hours:minutes, in the default time
 * zone, so the output of format reads back through parse.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The text a scheduled time is stored as, such as 2026-12-21 09:30.
 */
public final class ScheduleParser {
    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    private ScheduleParser() {
    }

    /**
     * The time the text gives; null for empty text or text that does not read as a time.
     */
    public static Calendar parse(String text) {
        try {
            Calendar time = new GregorianCalendar();
            // text must not be null, as only ParseException is caught; a fresh format per call
            // keeps instances unshared between threads.
            time.setTime(new SimpleDateFormat(PATTERN).parse(text.trim()));
            return time;
        } catch (ParseException e) {
            return null;
        }
    }

    public static String format(Calendar time) {
        return time == null ? "" : new SimpleDateFormat(PATTERN).format(time.getTime());
    }
}
