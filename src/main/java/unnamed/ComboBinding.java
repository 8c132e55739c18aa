/*
 * Binds a ComboBox whose items are the converter's forms of the values, in the same order, so item
 * index i maps back to values[i]. A selection commits; setValue selects by identity and getValue
 * reads the index back.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import com.lorrerel.Labeled;
import com.lorrerel.ui.ComboBox;

/**
 * A combo bound to a setting that holds one of the values; it shows the items the converter makes
 * of them, and stores each choice.
 */
public final class ComboBinding extends ValueBinding implements ActionListener {
    private final Object[] values;

    public ComboBinding(BindingOwner owner, Object[] values, ItemConverter converter) {
        super(owner, new ComboBox(converter.convert(values)));
        this.values = values;
        // The stored setting is selected before the listener is added, so this first selection
        // does not reach actionPerformed.
        setValue(getCurrentValue());
        ((ComboBox) getComponent()).addActionListener(this);
    }

    /**
     * The constant of the default's enum whose label is the text; the default when none is.
     */
    static Object parseLabel(String text, Object defaultValue) {
        // defaultValue must be an enum constant whose class implements Labeled, or the casts throw
        // ClassCastException. Labels are compared with equals and the first match wins; text that
        // matches no label returns defaultValue.
        for (Object constant : ((Enum<?>) defaultValue).getDeclaringClass().getEnumConstants()) {
            if (((Labeled) constant).getLabel().equals(text)) {
                return constant;
            }
        }
        return defaultValue;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        commitValue();
    }

    @Override
    public final void setValue(Object value) {
        // values is still null while the super constructor runs, so calls made then do nothing; a
        // value that matches no entry leaves the selection as it is.
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] == value) {
                ((ComboBox) getComponent()).setSelectedIndex(i);
            }
        }
    }

    @Override
    public final Object getValue(JComponent component) {
        int index = ((ComboBox) component).getSelectedIndex();
        // A negative index means nothing is selected, and the stored value is then kept.
        return index < 0 ? getCurrentValue() : values[index];
    }

    @Override
    public final Object parseValue(String text) {
        return parseLabel(text, getDefaultValue());
    }
}
