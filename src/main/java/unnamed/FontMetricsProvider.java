/*
 * Text measurer built from a font spec: both measures return the spec's size field whatever text
 * they are given.
 */
package unnamed;

import java.text.AttributedString;

final class FontMetricsProvider
  implements TextMeasurer
{
	/**
	 * The canvas argument is not stored; only the font spec is kept.
	 */
	private FontSpec2 metrics;

	FontMetricsProvider(CanvasView cv, FontSpec2 fs)
	{
		this.metrics = fs;
	}
	
	@Override
	public final float measureString(String s)
	{
		return metrics.size;
	}

	@Override
	public final float measureAttributed(AttributedString s)
	{
		return metrics.size;
	}
}
