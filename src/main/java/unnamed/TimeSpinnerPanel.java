/*
 * Swing panel whose spinner steps through clock-time labels from minHour to maxHour in minuteStep
 * increments. The labels and counts are package-visible so a binding can map a label back to a
 * time. Any spinner change is forwarded as an ActionEvent to each listener in observers.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TimeSpinnerPanel extends JPanel implements ActionListener
{
	Vector observers;

	public TimeSpinnerPanel()
	//public constructor TimeSpinnerPanel()
	//constructor TimeSpinnerPanel
	{ this(1, 23, 15);
	};
	
public TimeSpinnerPanel(int minHour, int maxHour, int minuteStep)
//public constructor TimeSpinnerPanel(int minHour, int maxHour, int minuteStep)
//constructor TimeSpinnerPanel
{ super();
	
	Box panelBox = new Box(SwingConstants.HORIZONTAL);

	this.minHour = minHour;
	this.maxHour = maxHour;
	this.minuteStep = minuteStep;
	
	// Integer division: a step of 15 gives 4 slots. A step that does not divide 60, such as 7,
	// gives 8 slots ending at minute 49.
	slotsPerHour = 60 / minuteStep;
	timeLabels = new Object[(maxHour - minHour + 1) * slotsPerHour];
	for (int i=0; i < timeLabels.length; i++)
	//for
	{
		int hour = i / slotsPerHour + minHour;
		int minute = (i % slotsPerHour) * minuteStep;
		// Hours under 10 get a leading space and minutes a leading zero. With minHour 1 and step
		// 15, index 5 is hour 2, minute 15, label " 2:15".
		timeLabels[i] = ((hour < 10) ? " " : "") + hour + ":" + ((minute < 10) ? "0" : "") + minute;
	};//for

	SpinnerListModel spinnerModel = new SpinnerListModel(timeLabels);
	spinner = new JSpinner(spinnerModel);
	spinner.setPreferredSize(new Dimension(80, 20));
	panelBox.add(spinner);;
	
	add(panelBox);
	
	observers = new Vector();
	// Each step of the spinner is told to the observers, the bindings that store the time.
	spinner.addChangeListener(new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			for (int i = 0; i < observers.size(); i++)
				((ActionListener)observers.get(i)).actionPerformed(new ActionEvent(TimeSpinnerPanel.this, ActionEvent.ACTION_PERFORMED, null));
		}
	});
};//constructor TimeSpinnerPanel

@Override
public final void actionPerformed(ActionEvent e) {};

int minHour, maxHour, minuteStep, slotsPerHour;
JSpinner spinner;
Object[] timeLabels;
};//class TimeSpinnerPanel
