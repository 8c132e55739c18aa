/*
 * Forwards to ScheduleParser.parse and to the static showCheckTime it inherits, under schedule
 * names; the constructor passes the owner straight to UpdateCheckPanel.
 */
package unnamed;

import java.util.Calendar;

import javax.swing.JLabel;

/**
 * The preferences dialog's name for the label of the next update check.
 */
public final class ScheduleLabel extends UpdateCheckPanel {
    public ScheduleLabel(BindingOwner owner) {
        super(owner);
    }

    public static Calendar parseSchedule(String text) {
        return ScheduleParser.parse(text);
    }

    public static void showSchedule(JLabel label, Calendar time) {
        showCheckTime(label, time);
    }
}
