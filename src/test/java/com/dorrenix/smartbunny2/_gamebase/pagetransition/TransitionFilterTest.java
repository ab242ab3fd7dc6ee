/*
 * Runs each page transition filter on small bitmaps whose pixels encode their own index, so the
 * expected arrays show which source or target pixel lands where. run builds a fresh target, sets
 * percent and filters the target in place, then returns the target's own buffer.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import static org.junit.Assert.assertArrayEquals;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.BitmapFilter;

import org.junit.Test;

/**
 * The filters run on the freshly painted desktop (the target, pixels T+i) and lay the page that
 * was left (the source, pixels S+i) or a colour over it: percent 255 shows all of it, 0 none.
 */
public class TransitionFilterTest
{
	/**
	 * Separate bases for target and source pixels; base + i marks pixel i of each bitmap.
	 */
	private static final int T = 0xff000010, S = 0xff00a000;

	private static Bitmap bitmap(int w, int h, int base)
	{
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++)
			px[i] = base + i;
		return new Bitmap(w, h, true, px);
	}

	private static int[] run(BitmapFilter filter, int w, int h, int percent)
	{
		Bitmap target = bitmap(w, h, T);
		filter.setTargetBitmap(target);
		filter.percent = percent;
		filter.filter();
		return target.pixelBuffer;
	}

	@Test
	public void fadingBlendsTheOldPageByPercent()
	{
		Bitmap white = new Bitmap(2, 1, true, new int[] {0xffffffff, 0xffffffff});
		Bitmap black = new Bitmap(2, 1, true, new int[] {0xff000000, 0xff000000});
		FadingFilter fading = new FadingFilter(null, white, 0);
		fading.setTargetBitmap(black);
		fading.percent = 128;
		fading.filter();
		// Half white laid over black at percent 128 is expected to give 0x7f in each channel.
		assertArrayEquals(new int[] {0xff7f7f7f, 0xff7f7f7f}, black.pixelBuffer);

		// a quarter of blue: 0x10 * 191 / 255 + 0xff * 64 / 255
		assertArrayEquals(new int[] {0xff00004b}, run(new ColorFadingFilter(null, 0x0000ff, 0), 1, 1, 64));
	}

	@Test
	public void slidingMovesBothPagesByPercent()
	{
		// 191 leaves a quarter of the way: one pixel of four
		assertArrayEquals(new int[] {S + 1, S + 2, S + 3, T},
			run(new SlidingFilter(null, BitmapSlidingTransition.SLIDING_LEFTWARD, bitmap(4, 1, S), 0), 4, 1, 191));
		// Moving downward at 191, the source shifts down one row and the target's last row shows
		// at the top.
		assertArrayEquals(new int[] {T + 3, S, S + 1, S + 2},
			run(new SlidingFilter(null, BitmapSlidingTransition.SLIDING_DOWNWARD, bitmap(1, 4, S), 0), 1, 4, 191));
		// 63 moves the page on screen down by one row of four, over itself
		assertArrayEquals(new int[] {S + 3, T, T + 1, T + 2},
			run(new SlidingFilter(null, BitmapSlidingTransition.SLIDING_UPWARD, bitmap(1, 4, S), 0), 1, 4, 63));
	}

	@Test
	public void openingAndZoomingShowTheOldPageByPercent()
	{
		// the halves of eight pixels move out by one
		assertArrayEquals(new int[] {S + 1, S + 2, S + 3, T + 3, T + 4, S + 4, S + 5, S + 6},
			run(new OpeningFilter(null, BitmapOpeningTransition.OPENING_HORIZONTAL, bitmap(8, 1, S), 0), 8, 1, 128));
		// half size in the middle of 4x4
		assertArrayEquals(new int[] {T, T + 1, T + 2, T + 3, T + 4, S, S + 2, T + 7, T + 8, S + 8, S + 10, T + 11, T + 12, T + 13, T + 14, T + 15},
			run(new ZoomingFilter(null, bitmap(4, 4, S), 0), 4, 4, 128));
	}
}
