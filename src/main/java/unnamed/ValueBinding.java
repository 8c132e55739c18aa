/*
 * Ties a JComponent to the stored text of a BindingOwner. The constructor registers with the
 * owner, parses its stored text and shows the result. Later, commitValue reads the control, shows
 * what it read and, if that differs from the last stored value, writes it back as text. Subclasses
 * supply the showing, reading and parsing, and may replace formatValue.
 */
package unnamed;

import java.awt.Font;
import java.util.Objects;

import javax.swing.JComponent;

import com.lorrerel.Labeled;

/**
 * A control bound to a stored setting: it shows the stored value, and stores what the control
 * holds when it is committed. A value that the control gives back unchanged is not stored again.
 */
public abstract class ValueBinding {
    private final BindingOwner owner;
    private final JComponent component;
    /**
     * Holds the last value stored or parsed from the owner, which commitValue compares against.
     */
    private Object currentValue;
    private boolean committing;

    protected ValueBinding(BindingOwner owner, JComponent component) {
        this.owner = owner;
        this.component = component;
        // parseValue and setValue run here, inside the superclass constructor, so subclass
        // overrides must not rely on their own instance fields.
        owner.setTarget(this);
        // The parsed value counts as already stored, so committing a control that was never
        // touched writes nothing.
        currentValue = parseValue(owner.getValueText());
        setValue(currentValue);
    }

    /** Shows the value in the control. */
    public abstract void setValue(Object value);

    /** The value the control holds. */
    public abstract Object getValue(JComponent component);

    /** Reads the stored text as a value. */
    public abstract Object parseValue(String text);

    /** The text the value is stored as; a labelled value by its label. */
    protected String formatValue(Object value) {
        // A Labeled value whose label is "Weekly" is stored as Weekly. A null value is stored as
        // the text null.
        return value instanceof Labeled ? ((Labeled) value).getLabel() : String.valueOf(value);
    }

    public final BindingOwner getData() {
        return owner;
    }

    public final JComponent getComponent() {
        return component;
    }

    public final JComponent getEditorComponent() {
        return component;
    }

    public final Object getDefaultValue() {
        return owner.getDefaultValue();
    }

    /** The value last stored. */
    public final Object getCurrentValue() {
        return currentValue;
    }

    public final Object getValue() {
        return currentValue;
    }

    public final void setFont(Font font) {
        component.setFont(font);
    }

    /**
     * Stores the value the control holds, and shows it as stored, so a refused entry shows the
     * value taken in its place. Controls that report their own change are not committed twice.
     */
    public final void commitValue() {
        // If setValue or owner.setValue leads back into commitValue, the inner call returns at
        // once.
        if (committing) {
            return;
        }
        committing = true;
        try {
            Object value = getValue(component);
            setValue(value);
            // Objects.equals treats null as equal to null, so clearing an already empty setting
            // stores nothing. Only real changes reach the owner.
            if (!Objects.equals(value, currentValue)) {
                currentValue = value;
                owner.setValue(formatValue(value));
            }
        } finally {
            // The flag is cleared even when storing throws, so later commits are not blocked.
            committing = false;
        }
    }

    public final void componentChanged() {
        // componentChanged and save are other names for commitValue.
        commitValue();
    }

    public final void save() {
        commitValue();
    }
}
