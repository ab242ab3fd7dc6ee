/*
 * Static helpers that wrap Math, Random, Arrays.fill and System.arraycopy in the engine's argument
 * orders; a single shared Random serves every random call.
 */
package com.dorrenix.minifc.ministl;

import java.util.Random;

public final class MathUtil
{
	private static final Random random = new Random();

	public static int abs(int v)
	{
		// Integer.MIN_VALUE stays negative, since negating it gives itself.
		return v < 0 ? -v : v;
	}

	public static float abs(float v)
	{
		return v < 0 ? -v : v;
	}

	public static int sign(int v)
	{
		return v > 0 ? 1 : (v < 0 ? -1 : 0);
	}

	public static float sign(float v)
	{
		return v > 0 ? 1 : (v < 0 ? -1 : 0);
	}

	public static float sin(float a)
	{
		return (float)Math.sin(a);
	}

	public static float cos(float a)
	{
		return (float)Math.cos(a);
	}

	public static int crop(int v, int min, int max)
	{
		// Expects min <= max; for example, crop(15, 0, 10) gives 10 and crop(-3, 0, 10) gives 0.
		return v < min ? min : (v > max ? max : v);
	}

	/** min..max, both included */
	public static int random(int min, int max)
	{
		// nextInt needs a positive bound, so max must be at least min; random(3, 5) draws 0..2 and
		// adds 3.
		return min + random.nextInt(max - min + 1);
	}

	public static void clearBuffer(int[] buf, int offset, int count, int value)
	{
		java.util.Arrays.fill(buf, offset, offset + count, value);
	}

	public static void clearObjectBuffer(Object[] buf, int offset, int count, Object value)
	{
		java.util.Arrays.fill(buf, offset, offset + count, value);
	}

	/**
	 * The destination comes first, unlike System.arraycopy, and count elements are copied from src
	 * at srcOffset.
	 */
	public static void copyBuffer(int[] dst, int dstOffset, int[] src, int srcOffset, int count)
	{
		System.arraycopy(src, srcOffset, dst, dstOffset, count);
	}
}
