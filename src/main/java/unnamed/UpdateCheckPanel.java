/*
 * Binds a JLabel to a Calendar setting. The stored text is parsed and formatted by ScheduleParser.
 * The Calendar itself is kept on the label as a client property, which is how getValue reads it
 * back. setScheduledCheckTime shows and stores a new time in one call.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A label bound to the setting that holds the time of the next update check; it shows that time,
 * and nothing while no check is scheduled. The time is set by the update checker, not typed.
 */
public class UpdateCheckPanel extends ValueBinding {
    public UpdateCheckPanel(BindingOwner owner) {
        super(owner, new JLabel());
    }

    public static void showCheckTime(JLabel label, Calendar time) {
        // A single space rather than empty text keeps the label one line high while no time is
        // set. The time is shown as a medium date and a short time in the default locale.
        label.setText(time == null ? " " : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(time.getTime()));
    }

    public final JComponent getTimeLabel() {
        return getComponent();
    }

    public final Calendar getScheduledCheckTime() {
        // Returns the last committed value, which is not necessarily what the label shows.
        return (Calendar) getCurrentValue();
    }

    public final void setScheduledCheckTime(Calendar time) {
        setValue(time);
        // commitValue reads back the client property just set, so it stores this time unless it
        // equals the stored one.
        commitValue();
    }

    @Override
    public final void setValue(Object value) {
        showCheckTime((JLabel) getComponent(), (Calendar) value);
        // A label holds no value of its own, so the Calendar is kept under the Calendar.class key
        // for getValue to return.
        getComponent().putClientProperty(Calendar.class, value);
    }

    @Override
    public final Object getValue(JComponent component) {
        return component.getClientProperty(Calendar.class);
    }

    @Override
    public final Object parseValue(String text) {
        return ScheduleParser.parse(text);
    }

    @Override
    protected final String formatValue(Object value) {
        return ScheduleParser.format((Calendar) value);
    }
}
