/*
 * Declares the calls between a stored setting and the control bound to it. getTarget and setTarget
 * hold that bound control.
 */
package unnamed;

/**
 * A stored setting that a control can be bound to: it gives its label, its stored text and its
 * default, takes a new value, and knows the binding that shows it.
 */
public interface BindingOwner {
    String getLabel();

    String getValueText();

    Object getDefaultValue();

    void setValue(Object value);

    Object getTarget();

    void setTarget(Object target);
}
