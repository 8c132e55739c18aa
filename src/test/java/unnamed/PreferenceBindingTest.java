/*
 * Exercises three preference controls against Setting, an in-memory BindingOwner. Its text field
 * holds the stored value: bindings read the text and the default through it and write back through
 * setValue.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The preference controls: a number field refuses what its binding cannot read, a choice stores
 * its value by label, and the next-check label keeps its time as text.
 */
class PreferenceBindingTest {
    /** A setting kept in memory, as FLPreferenceData keeps its text. */
    static final class Setting implements BindingOwner {
        final Object defaultValue;
        String text;
        Object target;

        Setting(Object defaultValue, String text) {
            this.defaultValue = defaultValue;
            this.text = text;
        }

        public String getLabel() {
            return "setting";
        }

        public String getValueText() {
            return text;
        }

        public Object getDefaultValue() {
            return defaultValue;
        }

        /**
         * Only strings are accepted; any other value fails the cast.
         */
        public void setValue(Object value) {
            text = (String) value;
        }

        public Object getTarget() {
            return target;
        }

        public void setTarget(Object target) {
            this.target = target;
        }
    }

    enum Side implements com.lorrerel.Labeled {
        START, END;

        public String getLabel() {
            // This label, with its enum prefix, is the text ChoiceBinding stores and later
            // matches.
            return "Side." + name();
        }
    }

    @Test
    void numberFieldStoresANumberAndRefusesAWrongOne() {
        Setting undoLevel = new Setting(100, "40");
        IntegerFieldBinding binding = new IntegerFieldBinding(undoLevel, 6);
        JTextField field = (JTextField) binding.getComponent();
        assertEquals("40", field.getText());

        field.setText("25");
        binding.commitValue();
        assertEquals("25", undoLevel.text);
        assertEquals(25, binding.getValue());

        field.setText("x9");
        // The field drops the non-digit as the text is set, keeping only 9.
        assertEquals("9", field.getText());
        // Eleven digits exceed the largest int, 2147483647, so the commit falls back to the
        // default 100 in both the setting and the field.
        field.setText("99999999999");
        binding.commitValue();
        assertEquals("100", undoLevel.text);
        assertEquals("100", field.getText());
    }

    @Test
    void choiceStoresTheLabelOfTheChosenValue() {
        Setting side = new Setting(Side.START, "");
        ChoiceBinding binding = new ChoiceBinding(side, Side.values());
        assertEquals(Side.START, binding.getValue());
        binding.setValue(Side.END);
        binding.save();
        assertEquals(Side.END.getLabel(), side.text);
        // A second binding over the same setting reads END back from the stored label.
        assertEquals(Side.END, new ChoiceBinding(side, Side.values()).getValue());
    }

    @Test
    void scheduleLabelKeepsTheNextCheckAsText() {
        Setting schedule = new Setting("", "");
        ScheduleLabel label = new ScheduleLabel(schedule);
        // Empty text gives no scheduled time.
        assertEquals(null, label.getScheduledCheckTime());
        java.util.Calendar time = ScheduleParser.parse("2030-01-02 03:04");
        label.setScheduledCheckTime(time);
        assertEquals("2030-01-02 03:04", schedule.text);
        assertEquals(time, ScheduleLabel.parseSchedule(schedule.text));
        // By now the label has set itself as the setting's target.
        assertEquals(schedule.target, label);
    }
}
