/*
 * Binds a string value to a text field: the value is shown as the field's text, read back
 * unchanged, and committed whenever the field loses focus through TextFieldFocusListener.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextField;

public final class TextFieldEditor extends ValueBinding
{
    public TextFieldEditor(BindingOwner owner, int columns)
    {
        super(owner, new JTextField(10));
        // The listener is added after super, because instance methods cannot run before super
        // completes.
        TextFieldFocusListener focusListener = new TextFieldFocusListener(this);
        ((JTextField)getEditorComponent()).addFocusListener(focusListener);
    }
  
    @Override
    public final void setValue(Object value)
    {
        String stringValue = (String)value;
        ((JTextField)getEditorComponent()).setText(stringValue);
    }

    @Override
    public final Object getValue(JComponent component)
    {
        String stringValue = ((JTextField)component).getText();
        return stringValue;
    }

	@Override
	public final Object parseValue(String value)
	{
		// Text needs no conversion, so it is returned as is.
		return (String) value;
	}
}
