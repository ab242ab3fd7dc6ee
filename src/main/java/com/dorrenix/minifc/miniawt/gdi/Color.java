/*
 * Stateless channel arithmetic: each function unpacks the channels by shift and mask, combines
 * them, and repacks the result.
 */
package com.dorrenix.minifc.miniawt.gdi;

/**
 * Per-channel helpers on 0xAARRGGBB ints. The arithmetic ones work on red, green and blue, each
 * clamped to 0..255, and keep the alpha byte of the first colour (modulate keeps the second's).
 */
public final class Color
{
	public static int add(int c1, int c2)
	{
		int r = ((c1 >> 16) & 0xFF) + ((c2 >> 16) & 0xFF);
		int g = ((c1 >> 8) & 0xFF) + ((c2 >> 8) & 0xFF);
		int b = (c1 & 0xFF) + (c2 & 0xFF);
		// Each channel is clamped to 255 on its own instead of carrying into the byte above; for
		// example, red 200 + 100 gives 0xFF0000 and leaves alpha untouched.
		return (c1 & 0xFF000000) | (r > 255 ? 0xFF0000 : r << 16) | (g > 255 ? 0xFF00 : g << 8) | (b > 255 ? 0xFF : b);
	}

	public static int sub(int c1, int c2)
	{
		int r = ((c1 >> 16) & 0xFF) - ((c2 >> 16) & 0xFF);
		int g = ((c1 >> 8) & 0xFF) - ((c2 >> 8) & 0xFF);
		int b = (c1 & 0xFF) - (c2 & 0xFF);
		// A negative channel becomes 0 instead of borrowing from the channel above.
		return (c1 & 0xFF000000) | (r < 0 ? 0 : r << 16) | (g < 0 ? 0 : g << 8) | (b < 0 ? 0 : b);
	}

	/**
	 * Each channel becomes c1 * c2 / 255, so white leaves c1 unchanged and black gives black.
	 */
	public static int multiply(int c1, int c2)
	{
		int r = ((c1 >> 16) & 0xFF) * ((c2 >> 16) & 0xFF) / 255;
		int g = ((c1 >> 8) & 0xFF) * ((c2 >> 8) & 0xFF) / 255;
		int b = (c1 & 0xFF) * (c2 & 0xFF) / 255;
		// A product never exceeds 255 * 255, so each quotient fits its byte without clamping.
		return (c1 & 0xFF000000) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Mixes c1 over c2: weight 0..255 is c1's share, 255 - weight c2's. Weight 0 gives c2's colour
	 * and 255 c1's. The result keeps c2's alpha, c2 being the pixel written to.
	 */
	public static int modulate(int c1, int c2, int weight)
	{
		int w2 = 255 - weight;
		// The weights sum to 255, so each result stays in 0..255; for example, red 200 over red
		// 100 at weight 128 gives (25600 + 12700) / 255 = 150.
		int r = (((c1 >> 16) & 0xFF) * weight + ((c2 >> 16) & 0xFF) * w2) / 255;
		int g = (((c1 >> 8) & 0xFF) * weight + ((c2 >> 8) & 0xFF) * w2) / 255;
		int b = ((c1 & 0xFF) * weight + (c2 & 0xFF) * w2) / 255;
		return (c2 & 0xFF000000) | (r << 16) | (g << 8) | b;
	}

	/**
	 * The mean of red, green and blue, 0..255.
	 */
	public static int getAverage(int c)
	{
		// Truncates, so channels 1, 1 and 2 give 4 / 3 = 1.
		return (((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF)) / 3;
	}

	/**
	 * 0x00RRGGBB: no alpha byte, so white is 0xFFFFFF and never -1, the engine's "no colour".
	 */
	public static int getColor(int r, int g, int b)
	{
		// Each channel must be 0..255, since the parts are only shifted and ORed together.
		return (r << 16) | (g << 8) | b;
	}

	/**
	 * a is the alpha already in place in the top byte (e.g. c & 0xFF000000).
	 */
	public static int getColor(int a, int r, int g, int b)
	{
		return a | (r << 16) | (g << 8) | b;
	}

	/**
	 * Inverts red, green and blue; alpha stays.
	 */
	public static int getNegative(int c)
	{
		// XOR with 0x00FFFFFF gives 255 minus each channel; for example, 0xFF102030 becomes
		// 0xFFEFDFCF.
		return c ^ 0x00FFFFFF;
	}
}
