/*
 * Samples each easing curve at 101 evenly spaced points. The rising curves must give exactly 0 at
 * 0, come within 1e-12 of 1 at 1 and never decrease. The falling curves must go from exactly 1 to
 * exactly 0 and never increase.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EasingTest
	{
	@Test
	void curvesRunBetweenZeroAndOneWithoutTurningBack()
		{
		Easing[] rising = {new Identity(), new SquareIn(), new CubeIn(), new SqrtIn(), new LinearRise(), new TailScale()};
		for (Easing easing : rising)
			{
			assertEquals(0, easing.ease(0));
			assertEquals(1, easing.ease(1), 1e-12);
			// The simple class name is the failure message, so a failure names the curve that
			// turned back.
			for (int i = 1; i <= 100; i++)
				assertTrue(easing.ease(i / 100.0) >= easing.ease((i - 1) / 100.0), easing.getClass().getSimpleName());
			}
		Easing[] falling = {new SqrtOut(), new ReflectHalf()};
		for (Easing easing : falling)
			{
			assertEquals(1, easing.ease(0));
			assertEquals(0, easing.ease(1));
			for (int i = 1; i <= 100; i++)
				assertTrue(easing.ease(i / 100.0) <= easing.ease((i - 1) / 100.0), easing.getClass().getSimpleName());
			}
		}
	}
