/*
 * Checks which drawing call Sprite.render makes for a texture that is exactly the sprite's size.
 * An opaque texture needs only one drawRGB call. Once textureTransparency is set, it goes through
 * scaleRGB with an alpha, and RecordingGraphics logs each call.
 */
package com.dorrenix.minifc.gameengine.sprite;

import static org.junit.Assert.assertEquals;

import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Console;

import javax.microedition.lcdui.RecordingGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class SpriteTest
{
	@Test
	public void aTransparentTextureIsBlendedEvenAtItsOwnSize()
	{
		// XBufHeap asks the console on every allocation
		if (Application.console == null) Application.console = new Console();
		Sprite sprite = new Sprite(0, 0, 2, 2);
		sprite.setTextures(new Texture(2, 2, 0xFF0000, false), null, null);
		RecordingGraphics g = new RecordingGraphics();
		sprite.render(g, false, 0, 0, 0f, false);
		assertEquals("drawRGB;", g.calls.toString());

		// transparency 128 draws the texture with alpha 255 - 128
		sprite.textureTransparency = 128;
		// The log is cleared so that the second assertion sees only the second render.
		g.calls.setLength(0);
		sprite.render(g, false, 0, 0, 0f, false);
		assertEquals("scaleRGB alpha 127;", g.calls.toString());
	}
}
