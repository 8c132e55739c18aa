/*
 * A component whose value lives in its IndicatorBase. getValue and setValue go straight to the
 * indicator, and painting is handed to it over the whole component. A mouse handler records the x
 * position and the value on press. While dragging, it sets a value from the horizontal distance,
 * rounded to whole steps and clamped to the range, and tells the listeners only when the value
 * actually changes. The component's size is fixed to the size it was given.
 */
package unnamed;

import com.lorrerel.MathUtil;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * A dial that shows a value between a minimum and a maximum with an indicator such as
 * PlusMinusSymbol. Dragging across it moves the value one step for every two pixels, and each
 * change made so is sent to the action listeners.
 */
final class WeightSlider extends JComponent
{
	private final IndicatorBase indicator;
	private final double minimum;
	private final double maximum;
	private final double step;
	private ActionListener listeners;
	private int dragStartX;
	private double dragStartValue;
	private boolean editable = true;

	WeightSlider(IndicatorBase indicator, Vector2 size, double minimum, double maximum, double step)
	{
		this.indicator = indicator;
		this.minimum = minimum;
		this.maximum = maximum;
		this.step = step;
		// Fractional sizes are truncated. Minimum, preferred and maximum are all set, so layouts
		// keep exactly this size.
		Dimension d = new Dimension((int) size.x, (int) size.y);
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
		MouseInputAdapter dragHandler = new MouseInputAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// The start is recorded even while disabled or not editable. Only mouseDragged
				// checks those states.
				dragStartX = e.getX();
				dragStartValue = getValue();
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (!isEnabled() || !editable)
					return;
				// A 5-pixel drag gives 5 / 2.0 = 2.5, which Math.round makes 3 steps. With step
				// 0.25 from a start of 1.0, the value becomes 1.75. A drag to the left gives
				// negative steps.
				double steps = Math.round((e.getX() - dragStartX) / 2.0);
				// Each drag event starts again from the value at press plus the total offset, so
				// rounding does not build up over a drag. The result always stays inside minimum
				// and maximum.
				double value = MathUtil.clampDouble(dragStartValue + steps * WeightSlider.this.step, WeightSlider.this.minimum, WeightSlider.this.maximum);
				// An exact comparison, so only a real change repaints and notifies.
				if (value != getValue())
				{
					setValue(value);
					// The event carries no command string. Listeners learn only that the value
					// changed and read it from the source.
					if (listeners != null)
						listeners.actionPerformed(new ActionEvent(WeightSlider.this, ActionEvent.ACTION_PERFORMED, null));
				}
			}
		};
		addMouseListener(dragHandler);
		addMouseMotionListener(dragHandler);
	}

	final void addActionListener(ActionListener listener)
	{
		// AWTEventMulticaster chains all listeners into this one field. Adding null leaves the
		// chain as it was.
		listeners = AWTEventMulticaster.add(listeners, listener);
	}

	final double getValue()
	{
		return indicator.getValue();
	}

	final void setValue(double value)
	{
		indicator.setValue(value);
		repaint();
	}

	/** An inactive dial shows no value, as while the selection's values differ. */
	final void setActive(boolean active)
	{
		indicator.setUnknown(!active);
		repaint();
	}

	/** A dial that is not editable ignores dragging. */
	final void setEditable(boolean editable)
	{
		// Unlike setEnabled, this changes nothing visible and asks for no repaint.
		this.editable = editable;
	}

	@Override
	public final void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The enabled state is passed on to the indicator, which does the drawing.
		indicator.setEnabled(enabled);
		repaint();
	}

	@Override
	protected final void paintComponent(Graphics g)
	{
		// Covers the whole component. setValue, setActive and setEnabled call repaint, so each
		// change shows here.
		indicator.paint((Graphics2D) g, new Rect2d(0, 0, getWidth(), getHeight()));
	}
}
