/*
 * Checks a Texture made from an animated GIF: the number of frames, the colour of a frame's first
 * pixel, and how switchToNextSurface moves between frames as frame time builds up. The boolean
 * constructor argument changes the count, since true gives a single surface.
 */
package com.dorrenix.minifc.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dorrenix.minifc.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class TextureTest
{
	@Test
	public void animationSwitchesSurfacesByFrameTime()
	{
		// three 2x2 frames shown 0.1 s, 0.2 s and 0.3 s
		Texture t = new Texture("enginetest/anim.gif", false);
		assertEquals(3, t.surfaceNum);
		// Frame 1's first pixel is opaque green in ARGB.
		assertEquals(0xff00ff00, t.getSurface(1).pixelBuffer[t.getSurface(1).pixelOffset]);

		t.switchToNextSurface(0.05f);
		assertEquals(0, t.getCurrentSurfaceNo());
		// 0.05 + 0.06 = 0.11 s passes frame 0's 0.1 s, leaving 0.01 s towards frame 1.
		t.switchToNextSurface(0.06f);
		assertEquals(1, t.getCurrentSurfaceNo());
		assertSame(t.getSurface(1), t.getCurrentSurface());
		// the 0.01 s left over counts towards frame 1; a zero interval moves nothing
		t.switchToNextSurface(0.0f);
		// 0.01 + 0.2 = 0.21 s reaches frame 1's 0.2 s, leaving 0.01 s.
		t.switchToNextSurface(0.2f);
		assertEquals(2, t.getCurrentSurfaceNo());
		// a long interval passes over the frames whose time ran out, and wraps around
		t.switchToNextSurface(0.45f);
		assertEquals(1, t.getCurrentSurfaceNo());

		assertEquals(1, new Texture("enginetest/anim.gif", true).surfaceNum);
	}
}
