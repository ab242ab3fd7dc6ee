/*
 * Checks the Bitmap pixel routines against small resource images and hand-built buffers. It covers
 * PNG, GIF and MNG decoding with frame times, alpha blending with its integer weights, outlining
 * and clipping, scaling, mirroring, rotation and per-channel colour operations. Pixels are 32-bit
 * ARGB ints, so each check copies pixelNum values out from pixelOffset. The console is set before
 * any Bitmap is made, because the buffers are allocated through XBufHeap.
 */
package com.dorrenix.minifc.miniawt.gdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.Console;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorrenix.minifc.MidpTestRunner;

/**
 * The files under src/test/resources/gdi: rgb-trns.png is 3x2 truecolour, rows red magenta blue /
 * green white grey, with tRNS magenta; two-frames.gif is 2x2, frames red green blue white (delay
 * 10/100 s) then white blue green red (20/100 s); two-frames.mng is 2x1 at 1000 ticks/s, one FRAM
 * setting the delay to 250 ticks, frames red green then blue white.
 */
@RunWith(MidpTestRunner.class)
public class BitmapTest
{
	/**
	 * Opaque red, green, blue and white as ARGB ints with a full alpha byte.
	 */
	private static final int R = 0xFFFF0000, G = 0xFF00FF00, B = 0xFF0000FF, W = 0xFFFFFFFF;

	@BeforeClass
	public static void console()
	{
		// XBufHeap asks the console on every allocation
		if (Application.console == null) Application.console = new Console();
	}

	/**
	 * Copies the pixelNum pixels that start at pixelOffset, so that comparisons see only this
	 * bitmap's pixels.
	 */
	private static int[] pixels(Bitmap bmp)
	{
		int[] px = new int[bmp.pixelNum];
		System.arraycopy(bmp.pixelBuffer, bmp.pixelOffset, px, 0, px.length);
		return px;
	}

	@Test
	public void pngLoadsWithSizePixelsAndTransparentColour()
	{
		Bitmap bmp = Bitmap.loadFromFile("gdi/rgb-trns.png");
		assertEquals(3, bmp.width);
		assertEquals(2, bmp.height);
		assertTrue(bmp.hasTransparentColor);
		// The transparent colour is kept as RGB with a zero alpha byte, and the magenta pixel
		// itself loads with alpha 0.
		assertEquals(0x00FF00FF, bmp.transparentColor);
		int[] px = pixels(bmp);
		assertEquals(R, px[0]);
		assertEquals(0, px[1] >>> 24);
		assertEquals(B, px[2]);
		assertEquals(G, px[3]);
		assertEquals(W, px[4]);
		// Grey loads as 0x80 in each channel.
		assertEquals(0xFF808080, px[5]);
	}

	@Test
	public void gifAndMngGiveEveryFrameInOrder()
	{
		Bitmap[] gif = Bitmap.loadMultipleBitmapsFromFile("gdi/two-frames.gif");
		assertEquals(2, gif.length);
		assertArrayEquals(new int[] {R, G, B, W}, pixels(gif[0]));
		assertArrayEquals(new int[] {W, B, G, R}, pixels(gif[1]));
		// GIF delays in hundredths of a second become frameTime in seconds: 10 gives 0.1 and 20
		// gives 0.2.
		assertEquals(0.1f, gif[0].frameTime, 1e-6f);
		assertEquals(0.2f, gif[1].frameTime, 1e-6f);
		// a single bitmap is the first frame
		assertArrayEquals(new int[] {R, G, B, W}, pixels(Bitmap.loadFromFile("gdi/two-frames.gif")));

		Bitmap[] mng = Bitmap.loadMultipleBitmapsFromFile("gdi/two-frames.mng");
		assertEquals(2, mng.length);
		// MNG frames keep their file order, and each 2x1 frame holds two pixels.
		assertArrayEquals(new int[] {R, G}, pixels(mng[0]));
		assertArrayEquals(new int[] {B, W}, pixels(mng[1]));
		// FRAM's change 2 keeps the delay for the following frames
		assertEquals(0.25f, mng[0].frameTime, 1e-6f);
		assertEquals(0.25f, mng[1].frameTime, 1e-6f);
		assertArrayEquals(new int[] {R, G}, pixels(Bitmap.loadFromFile("gdi/two-frames.mng")));
	}

	@Test
	public void blendWeighsTheSourceByAlphaAndTransparency()
	{
		// The second source pixel is white with alpha 0x80.
		Bitmap src = new Bitmap(2, 1, true, new int[] {W, 0x80FFFFFF});
		Bitmap dst = new Bitmap(4, 1, true, new int[] {0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000});
		// without an alpha channel every pixel with a non-zero top byte counts as opaque:
		// weight 255 * 255 >> 8 = 254; each source pixel covers two target pixels
		src.blendToBitmap(dst, 0, 0, 0, 4, 1);
		// 0xFE is 254 of the way from black's 0 toward white's 255 in each channel, and the
		// target's alpha byte stays 0xFF.
		assertArrayEquals(new int[] {0xFFFEFEFE, 0xFFFEFEFE, 0xFFFEFEFE, 0xFFFEFEFE}, pixels(dst));
		src.hasAlphaChannel = true;
		// The second blend starts again from all-black pixels.
		dst.clear(0xFF000000);
		// alpha 128 and transparency 128: 128 * 127 >> 8 = 63; white alone at 127 * 255 >> 8 = 126
		src.blendToBitmap(dst, 128, 0, 0, 4, 1);
		// The first source pixel covers targets 0 and 1 at 0x7E, and the half-alpha pixel covers
		// targets 2 and 3 at 0x3F.
		assertArrayEquals(new int[] {0xFF7E7E7E, 0xFF7E7E7E, 0xFF3F3F3F, 0xFF3F3F3F}, pixels(dst));

		// through a grey 0x808080 mask, opaque white onto black and black onto white:
		// 255 * 128 >> 8 = 127, then 127 * 255 >> 8 = 126
		Bitmap opaque = new Bitmap(2, 1, true, new int[] {W, 0xFF000000});
		opaque.hasAlphaChannel = true;
		Bitmap mask = new Bitmap(2, 1, true, new int[] {0xFF808080, 0xFF808080});
		Bitmap under = new Bitmap(2, 1, true, new int[] {0xFF000000, W});
		opaque.blendToBitmap(under, mask, 0, 0, 0, 2, 1);
		// Black over white keeps 255 - 126 = 129, which is 0x81, of the white.
		assertArrayEquals(new int[] {0xFF7E7E7E, 0xFF818181}, pixels(under));
	}

	@Test
	public void drawRectOutlinesAndClearCutsOffWhatLiesOutside()
	{
		Bitmap bmp = new Bitmap(3, 3, true, new int[9]);
		bmp.drawRect(0xFF0000, 0, 0, 3, 3);
		// Only the centre pixel of the 3x3 stays 0, and the RGB colour 0xFF0000 is stored as
		// opaque red R.
		assertArrayEquals(new int[] {R, R, R, R, 0, R, R, R, R}, pixels(bmp));

		// 3 wide from x -2 covers column 0 alone; a rectangle above the bitmap covers nothing
		Bitmap row = new Bitmap(4, 1, true, new int[4]);
		row.clear(G, -2, 0, 3, 1);
		row.clear(B, 0, -3, 4, 2);
		assertArrayEquals(new int[] {G, 0, 0, 0}, pixels(row));
	}

	@Test
	public void scaleMirrorAndRotateMovePixels()
	{
		Bitmap src = new Bitmap(2, 2, true, new int[] {R, G, B, W});
		Bitmap big = new Bitmap(4, 4, true, new int[16]);
		// Doubling both sides repeats each source pixel as a 2x2 block.
		src.scaleToBitmap(big, 0, 0, 4, 4);
		assertArrayEquals(new int[] {R, R, G, G, R, R, G, G, B, B, W, W, B, B, W, W}, pixels(big));

		Bitmap out = new Bitmap(2, 2, true, new int[4]);
		src.mirrorToBitmap(out, Bitmap.MIRROR_ALONG_X);
		// MIRROR_ALONG_X swaps left and right within each row, and MIRROR_ALONG_Y swaps the rows.
		assertArrayEquals(new int[] {G, R, W, B}, pixels(out));
		src.mirrorToBitmap(out, Bitmap.MIRROR_ALONG_Y);
		assertArrayEquals(new int[] {B, W, R, G}, pixels(out));
		src.rotateToBitmap(out, Bitmap.ROTATION_180);
		assertArrayEquals(new int[] {W, B, G, R}, pixels(out));

		// 3 wide, 2 high: a b c / d e f
		Bitmap wide = new Bitmap(3, 2, true, new int[] {1, 2, 3, 4, 5, 6});
		Bitmap tall = new Bitmap(2, 3, true, new int[6]);
		wide.rotateToBitmap(tall, Bitmap.ROTATION_RIGHT_90);
		// Turning right puts the bottom row's first value, 4, at the top left, with the top row's
		// first value, 1, beside it.
		assertArrayEquals(new int[] {4, 1, 5, 2, 6, 3}, pixels(tall));
		wide.rotateToBitmap(tall, Bitmap.ROTATION_LEFT_90);
		// Turning left puts the top row's last value, 3, at the top left, with the bottom row's
		// last value, 6, beside it.
		assertArrayEquals(new int[] {3, 6, 2, 5, 1, 4}, pixels(tall));
	}

	@Test
	public void colourOperationsSkipTheTransparentColour()
	{
		Bitmap bmp = new Bitmap(3, 1, true, new int[] {0x00FF00FF, 0xFF102030, 0x00F0F0F0});
		bmp.transparentColor = 0x00FF00FF;
		bmp.colorOperate(Bitmap.CO_COLADD, 0, 0x00F01010);
		// Adding 0x00F01010 clamps each channel at 0xFF, so red 0x10 + 0xF0 = 0x100 becomes 0xFF
		// and green 0x20 + 0x10 gives 0x30. The magenta transparent pixel is skipped, while
		// 0x00F0F0F0 is a different colour and becomes opaque white.
		assertArrayEquals(new int[] {0x00FF00FF, 0xFFFF3040, 0xFFFFFFFF}, pixels(bmp));
		bmp.colorOperate(Bitmap.CO_COLMULTIPLY, 0, 0x00FF8000);
		// Red 0xFF times 0xFF stays 0xFF, green 0x30 times 0x80 gives 0x18, and the zero blue
		// operand clears blue.
		assertArrayEquals(new int[] {0x00FF00FF, 0xFFFF1800, 0xFFFF8000}, pixels(bmp));
	}
}
