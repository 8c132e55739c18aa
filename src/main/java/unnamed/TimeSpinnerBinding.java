package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public final class TimeSpinnerBinding extends ValueBinding implements ActionListener
{
	public TimeSpinnerBinding(BindingOwner bo, int minHour, int maxHour, int minuteStep)
	//public constructor TimeSpinnerBinding(BindingOwner bo, int minHour, int maxHour, int minuteStep)
	//constructor TimeSpinnerBinding
	{	super(bo, new TimeSpinnerPanel(minHour, maxHour, minuteStep));
		
		((TimeSpinnerPanel)getComponent()).observers.add(this);
	};//constructor TimeSpinnerBinding
	
@Override
public final void actionPerformed(ActionEvent e)
//public final void actionPerformed(ActionEvent e)
{
	componentChanged();
};

@Override
public final void setValue(Object v)
//public final void setValue(Object v)
{
	// v must be a Double counting hours, with the fraction as part of an hour, so 9.5 means 9:30.
	double time = ((Double)v).doubleValue();
	TimeSpinnerPanel panel = ((TimeSpinnerPanel)getComponent());
	
	int hourId = (int)Math.floor(time);
	if (hourId < panel.minHour) { hourId = panel.minHour; };
	if (hourId > panel.maxHour) { hourId = panel.maxHour; }; 
	// The fraction is rounded down to whole steps: 9.6 with step 15 gives floor(36/15) = 2, i.e.
	// 9:30.
	int minuteId = (int)Math.floor((time - hourId) * 60 / panel.minuteStep);
	// keep the slot inside the clamped hour
	if (minuteId < 0) { minuteId = 0; };
	if (minuteId >= panel.slotsPerHour) { minuteId = panel.slotsPerHour - 1; };
	
	// Same index formula the panel used to build its labels.
	panel.spinner.setValue(panel.timeLabels[(hourId - panel.minHour) * panel.slotsPerHour + minuteId]);
};

@Override
public final Object getValue(JComponent component)
//public final Object getValue(JComponent component)
{
	TimeSpinnerPanel panel = ((TimeSpinnerPanel)getComponent());
	Object timeLabel = panel.spinner.getValue();
	double timeValue = 0.0;
	for (int i=0; i < panel.timeLabels.length; i++)
	//for
	{
		if (panel.timeLabels[i].equals(timeLabel))
		//if
		{
			// Inverse of setValue: index 6 with step 15 from hour 1 gives 90/60 + 1 = 2.5. No
			// matching label leaves 0.0.
			timeValue = (i * panel.minuteStep) / 60.0 + panel.minHour;  
			break;
		};//if
	};//for
	
	return new Double(timeValue);
};

@Override
public final Object parseValue(String s)
//public final Object parseValue(String s) 
//overrides ValueBinding.parseValue
{	return new Double(s);
};//parseValue
};//class TimeSpinnerBinding
