/*
 * Checks the Color helpers on packed 0xAARRGGBB ints: per-channel add, subtract and multiply with
 * clamping, weighted modulation, packing from components, averaging and negation.
 */
package com.dorrenix.minifc.miniawt.gdi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorTest
{
	@Test
	public void channelArithmeticClampsAndKeepsAlpha()
	{
		// Sprite's bevel: frame +/- 0x404040, clamped per channel
		assertEquals(0x00FF5060, Color.add(0x00E01020, 0x404040));
		// 0x10 - 0x40 and 0x20 - 0x40 both clamp at 0.
		assertEquals(0x00A00000, Color.sub(0x00E01020, 0x404040));
		assertEquals(0x80FF4000, Color.multiply(0x80FF8020, 0x00FF8000));
		// weight is the first colour's share; the second's alpha stays
		assertEquals(0x00FF0000, Color.modulate(0xFFFF0000, 0x000000FF, 255));
		assertEquals(0xFF0000FF, Color.modulate(0x00FF0000, 0xFF0000FF, 0));
		// At weight 128, red gets 0x80 and blue keeps 255 - 128 = 0x7F.
		assertEquals(0xFF80007F, Color.modulate(0x00FF0000, 0xFF0000FF, 128));
	}

	@Test
	public void componentsAndNegative()
	{
		assertEquals(0x005A503C, Color.getColor(90, 80, 60));
		// white stays distinct from -1, the engine's "no colour"
		assertEquals(0x00FFFFFF, Color.getColor(255, 255, 255));
		assertEquals(0x80101010, Color.getColor(0x80000000, 16, 16, 16));
		// The average of 0x7F, 0x7F and 0x81 is 383 / 3, which is 127; the alpha byte is left out.
		assertEquals(127, Color.getAverage(0xFF7F0000 | 0x7F00 | 0x81));
		assertEquals(0x80B4AFC3, Color.getNegative(0x804B503C));
	}
}
