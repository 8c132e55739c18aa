/*
 * Binds a numeric value to a slider. The owner's current text is parsed to set the initial
 * position, a SliderChangeListener commits the value after each drag, and values are turned back
 * into text through the slider's own display format. One constructor builds a 0 to 4 slider with
 * two decimals; the other builds a slider with maximum 500 and header and suffix labels.
 */
package unnamed;

import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JSlider;

public class SliderEditor extends ValueBinding
{
	/**
	 * This method is static because it runs inside the super(...) argument, before the instance
	 * exists. A non-numeric value text makes Double.parseDouble throw NumberFormatException.
	 */
	private static com.lorrerel.app.ValueSlider createSlider(BindingOwner owner)
	{
		String valueText = owner.getValueText();
		DecimalFormat numberFormat = (DecimalFormat)DecimalFormat.getNumberInstance();
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		double sliderValue = Double.parseDouble(valueText);
		// The range is 0.0 to 4.0, and shown values always carry exactly two fraction digits, so
		// 1.5 shows as 1.50.
		com.lorrerel.app.ValueSlider slider = new com.lorrerel.app.ValueSlider(JSlider.HORIZONTAL, 0.0, 4.0, 4, 4, sliderValue);
		slider.setDisplayFormat(numberFormat);
		return slider;
	}

	private void addSliderListener()
	{
		SliderChangeListener listener = new SliderChangeListener(this);
		com.lorrerel.app.ValueSlider slider = (com.lorrerel.app.ValueSlider)getEditorComponent();
		slider.addChangeListener(listener);
	}

	// The numeric arguments are not used; the slider is always built with the same settings.
	public SliderEditor(BindingOwner owner, double minimum, double maximum, int ticks, int minorTicks, int majorTicks)
	{
		super(owner, createSlider(owner));
		// This call must follow super, because instance methods cannot run before super completes.
		addSliderListener();
	}

	private static com.lorrerel.app.ValueSlider createSlider(BindingOwner owner, String headerName, String suffix)
	{
		String valueText = owner.getValueText();
		double sliderValue = Double.parseDouble(valueText);
		int maxValue = 500;
		com.lorrerel.app.ValueSlider slider = new com.lorrerel.app.ValueSlider(JSlider.HORIZONTAL, maxValue, sliderValue);
		slider.setLabels(headerName, suffix);
		double log = Math.log10(maxValue);
		// ceil(log10(500)) = ceil(2.699) = 3, so values display with exactly three fraction
		// digits.
		int fractionDigits = (int) Math.ceil(log);
	    DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
		decimalFormat.setMaximumFractionDigits(fractionDigits);
		decimalFormat.setMinimumFractionDigits(fractionDigits);
		slider.setDisplayFormat(decimalFormat);
		return slider;
	}

	// The fraction digits are derived from the slider range; the argument is not used.
	public SliderEditor(BindingOwner owner, int fractionDigits, String headerName, String suffix)
	{
		super(owner, createSlider(owner, headerName, suffix));
		addSliderListener();
	}
	
	 private Double parseDouble(String string)
	 {
		 try
		 {
			 double parsed = Double.parseDouble(string);
			 return parsed;
		 }
		 catch (NumberFormatException ex)
		 {
			 // Unparseable text falls back to the current bound value, so bad input leaves the
			 // value unchanged instead of throwing.
			 return (Double)getCurrentValue();
		 }
	 }
	 
	 @Override
	 public final void setValue(Object value)
	 {
		 // The value must be a Double; null throws NullPointerException when it is unboxed.
		 Double doubleValue = (Double)value;
		 com.lorrerel.app.ValueSlider component = (com.lorrerel.app.ValueSlider)getEditorComponent();
		 component.setSliderValue(doubleValue.doubleValue());
	 }

	 @Override
	 public final Object getValue(JComponent component)
	 {
		 com.lorrerel.app.ValueSlider valueComponent = (com.lorrerel.app.ValueSlider)component;
		 return valueComponent.getSliderValue();
	 }

	 @Override
	 public final Object parseValue(String value)
	 {
		 return parseDouble(value);
	 }
	 
	 @Override
	 protected final String formatValue(Object value)
	 {
		 Double doubleValue = (Double)value;
		 assert doubleValue != null;
		 com.lorrerel.app.ValueSlider component = (com.lorrerel.app.ValueSlider)getEditorComponent();
		 // Uses the slider's display format, so the text matches what the slider shows.
		 String string = component.getDisplayFormat().format(doubleValue.doubleValue());
		 return string;
	 }
}
