/*
 * Runs a Swing timer that steps a component's background from a start colour to a target colour.
 * start paints the start colour at once and restarts the timer; each tick then paints one further
 * step of the interpolation, and the timer stops after the given number of steps.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Flashes a component's background: it starts at the start color and fades to the end color in
 * the given number of steps over the duration in seconds. A null end color fades back to the
 * background the component had when start was called.
 */
public final class GestureHighlighter implements ActionListener {
	private final int steps;
	private final Component component;
	private final ColorRGB startColor;
	private ColorRGB endColor;
	private final Timer timer;
	/**
	 * Colour the fade ends on, fixed when a fade begins.
	 */
	private ColorRGB target;
	private int step;

	public GestureHighlighter(int steps, Component component, ColorRGB startColor, ColorRGB endColor, double duration) {
		this.steps = steps;
		this.component = component;
		this.startColor = startColor;
		this.endColor = endColor;
		// Delay per tick in milliseconds: 0.5 s over 10 steps gives 50 ms; Math.max keeps it at
		// least 1 when the quotient truncates to 0.
		this.timer = new Timer(Math.max(1, (int) (duration * 1000.0d / steps)), this);
	}

	public void setEndColor(ColorRGB endColor) {
		this.endColor = endColor;
	}

	public void start() {
		// While a fade is running the target is kept, so a restart mid-fade does not take the
		// half-faded background as the colour to return to.
		if (!timer.isRunning()) {
			target = endColor != null ? endColor : new ColorRGB(component.getBackground());
		}
		step = 0;
		component.setBackground(startColor.toAwtColor());
		timer.restart();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		step++;
		// step/steps is the share done, capped at 1; with 10 steps the third tick paints 30% of
		// the way from start to target.
		component.setBackground(ColorRGB.interpolate(startColor, target, Math.min(1.0d, (double) step / steps)).toAwtColor());
		if (step >= steps) {
			timer.stop();
		}
	}
}
