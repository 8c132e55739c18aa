/*
 * Static numeric helpers for clamping, linear interpolation and range remapping, rounding to a
 * step, comparisons and maxima, and absolute-tolerance equality. The methods are independent,
 * except that isNearlyEqual delegates to isWithin.
 */
package com.lorrerel;

import java.math.BigDecimal;

/**
 * Numeric helpers for clamping, interpolation and comparison.
 */

public final class MathUtil
	{

	static
		{
		new BigDecimal("0");
		new BigDecimal("100");
		Math.log(2.0);
		}

	public static int clampInt(int i, int minimum, int maximum)
		{
		if (i < minimum)
			{
			i = minimum;
			}
		else if (i > maximum)
			{
			i = maximum;
			}

		return i;
		}

	public static double clampDouble(double d, double minimum, double maximum)
		{
		if (d < minimum)
			{
			d = minimum;
			}
		else if (d > maximum)
			{
			d = maximum;
			}

		return d;
		}

	/**
	 * NaN fails both comparisons and so reaches the isNaN branch, returning nanResult; clampDouble
	 * returns NaN unchanged.
	 */
	public static double clampWithNaN(double d, double minimum, double maximum, double nanResult)
		{
		if (d < minimum)
			{
			d = minimum;
			}
		else if (d > maximum)
			{
			d = maximum;
			}
		else if (Double.isNaN(d))
			{
			d = nanResult;
			}

		return d;
		}

	/**
	 * Example: blend(10, 20, 0.25) = 0.25 * 10 + 10 = 12.5; positions outside 0..1 extrapolate
	 * rather than clamp.
	 */
	public static double blend(double inputA, double inputB,
	                           double blendPosition)
		{
		double t2 = blendPosition * (inputB - inputA) + inputA;
		return t2;
		}

	/**
	 * Example: inverseLerp(15, 10, 20) = 0.5. Equal bounds divide by zero, giving an infinity or
	 * NaN.
	 */
	public static double inverseLerp(double value, double minValue, double maxValue)
		{
		double t = (value - minValue) / (maxValue - minValue);
		return t;
		}

	// Linear Interpolation
	public static double lerp(double t, double minValue, double maxValue)
		{
		double range = (maxValue - minValue);
		double value = t * range;
		value += minValue;

		return value;
		}

	// Range Mapping
	// Transforms a value from a source range to a destination range.
	public static double remap(double value,
	                           double sourceBegin, double sourceEnd,
	                           double destBegin, double destEnd)
		{
		// Example: remap(5, 0, 10, 100, 200) = 100 + 100 * 5 / 10 = 150.
		double r = destBegin + (destEnd - destBegin) * (value - sourceBegin) / (sourceEnd - sourceBegin);
		return r;
		}

	// Rounds value to the nearest multiple of step.
	public static double roundToStep(double value, double step)
		{
		// Halves round upward: value 7.5 with step 5 gives floor(2) * 5 = 10, while -7.5 gives
		// floor(-1) * 5 = -5.
		return Math.floor(((value + (step / 2.0)) / step)) * step;
		}

	public static int compareInts(int number1, int number2)
		{
		if (number1 < number2) return -1;
		else if (number2 < number1) return 1;
		else return 0;
		}

	/**
	 * Ties go to the earlier argument, and if any argument is NaN both tests fail, so num3 is
	 * returned.
	 */
	public static double maxOfThreeDoubles(double num1, double num2, double num3)
		{
		if (num1 >= num2 && num1 >= num3)
			{
			return num1;
			}
		else if (num2 >= num1 && num2 >= num3)
			{
			return num2;
			}
		else
			{
			return num3;
			}
		}

	public static int maxOfThreeInts(int num1, int num2, int num3)
		{
		if (num1 >= num2 && num1 >= num3)
			{
			return num1;
			}
		else if (num2 >= num1 && num2 >= num3)
			{
			return num2;
			}
		else
			{
			return num3;
			}
		}

	/**
	 * Equal arguments, or a NaN in either one, return num2.
	 */
	public static double maxDouble(double num1, double num2)
		{
		if (num1 > num2)
			{
			return num1;
			}
		else
			{
			return num2;
			}
		}

	/**
	 * Strict test: a distance exactly equal to w counts as outside.
	 */
	public static boolean isWithin(double n, double s, double w)
		{
		if (Math.abs(s - n) < w)
			{
			return true;
			}
		else
			{
			return false;
			}
		}

	public static boolean isNearlyEqual(double num, double target)
		{
		// Fixed absolute tolerance, so 1.0000005 and 1.0 match whatever their magnitude.
		double range = .000001;
		if (isWithin(num, target, range))
			{
			return true;
			}
		else
			{
			return false;
			}
		}
	
	public static double pow(double base, int exponent)
		{
		return Math.pow(base, exponent);
		}
	}
