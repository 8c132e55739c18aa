/*
 * Keeps a JCheckBox and a Boolean setting in step. The item listener commits every state change,
 * setValue pushes a stored Boolean into the box, and getValue reads the box back as a Boolean.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * A check box bound to a yes/no setting; each click is stored.
 */
public final class CheckBoxBinding extends ValueBinding implements ItemListener {
    public CheckBoxBinding(BindingOwner owner) {
        super(owner, new JCheckBox(owner.getLabel()));
        ((JCheckBox) getComponent()).addItemListener(this);
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        commitValue();
    }

    @Override
    public final void setValue(Object value) {
        ((JCheckBox) getComponent()).setSelected(((Boolean) value).booleanValue());
    }

    @Override
    public final Object getValue(JComponent component) {
        return Boolean.valueOf(((JCheckBox) component).isSelected());
    }

    @Override
    public final Object parseValue(String text) {
        // Boolean.valueOf gives true only for the text true in any case, so any other text reads
        // as false.
        return Boolean.valueOf(text);
    }
}
