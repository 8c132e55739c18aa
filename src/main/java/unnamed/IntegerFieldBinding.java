package unnamed;

import javax.swing.JComponent;
import javax.swing.JTextField;

import com.lorrerel.app.DigitsOnlyFilter;

public final class IntegerFieldBinding extends ValueBinding
{
	public IntegerFieldBinding(BindingOwner bo, int fillColumns)
	//public constructor IntegerFieldBinding(BindingOwner bo, int fillColumns)
	//constructor IntegerFieldBinding
	{	super(bo, DigitsOnlyFilter.createField(fillColumns));
		
		((JTextField)getComponent()).addFocusListener(new FocusBinding(this));
	};//constructor IntegerFieldBinding
	
/**
 * Integer.decode also accepts a sign and hex or octal prefixes, so "0x10" gives 16. Text that does
 * not parse yields the default value, but null text is not caught.
 */
private Integer parseInteger(String s)
//private Integer parseInteger(String s)
{
	Integer result;
	
	try { result = Integer.decode(s); }
	catch (NumberFormatException e) { result = (Integer)getDefaultValue(); };
	
	return result;
};//parseInteger

@Override
public final void setValue(Object v)
//public final void setValue(Object v)
{
	// v must be a non-null Integer.
	Integer i = (Integer)v;
	((JTextField)getComponent()).setText(i.toString());
};

@Override
public final Object getValue(JComponent component)
//public final Object getValue(JComponent component)
{
	JTextField textField = (JTextField)component;
	
	return parseInteger(textField.getText());
};

@Override
public final Object parseValue(String s)
//public final Object parseValue(String s) 
//overrides ValueBinding.parseValue
{	return parseInteger(s);
};//parseValue
};//class IntegerFieldBinding
