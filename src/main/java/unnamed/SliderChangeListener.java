package unnamed;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Commits a slider's value to its SliderEditor once the user stops dragging.
 */
final class SliderChangeListener implements ChangeListener
{
	private SliderEditor owner;
	
	SliderChangeListener(SliderEditor owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void stateChanged(ChangeEvent e)
	{
		// The event source must be a JSlider, or the cast throws ClassCastException.
		JSlider slider = (JSlider)e.getSource();
        BoundedRangeModel model = slider.getModel();
    	boolean valueIsAdjusting = model.getValueIsAdjusting();
    	// Changes made during a drag report adjusting as true, so only the final settled value is
    	// committed.
    	if (!valueIsAdjusting)
    	{
    		owner.commitValue();
    	}
	}
}
