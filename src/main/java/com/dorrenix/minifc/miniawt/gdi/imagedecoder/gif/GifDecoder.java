/*
 * GIF streams are decoded through Glide's StandardGifDecoder, whose bitmap provider simply
 * allocates fresh Android bitmaps and arrays. Each frame's ARGB pixels are copied into an engine
 * Bitmap, together with its delay and whether any pixel is fully transparent. A whole animation is
 * kept in one static array that getAllFrames hands out until the next targetless decode replaces
 * it, so that state is shared across all calls.
 */
package com.dorrenix.minifc.miniawt.gdi.imagedecoder.gif;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;

import java.io.InputStream;

/**
 * GIF frames through Glide's GIF decoder, each copied into a pooled Bitmap. frameTime is the
 * frame's delay in seconds. Pixels of the transparent index come out as 0, so a frame holding any
 * gets hasTransparentColor with transparentColor 0.
 */
public final class GifDecoder
{
	private static Bitmap[] frames;

	/**
	 * With a target, fills it with the first frame. With null, decodes every frame for
	 * getAllFrames. The stream is read to its end and closed.
	 */
	public static void decode(InputStream in, Bitmap target)
	{
		if (target == null)
		{
			// Cleared first, so a failed decode leaves getAllFrames returning null rather than a
			// previous animation.
			frames = null;
		}
		StandardGifDecoder decoder = new StandardGifDecoder(new AndroidBitmapProvider());
		// Any status other than OK ends here, and no frames are stored.
		if (decoder.read(in, 0) != StandardGifDecoder.STATUS_OK)
		{
			System.out.println("ERROR: GIF cannot be decoded (status " + decoder.getStatus() + ")");
			return;
		}
		// A target only ever receives frame 0.
		int count = target == null ? decoder.getFrameCount() : 1;
		Bitmap[] all = new Bitmap[count];
		for (int i = 0; i < count; i++)
		{
			// advance must come before getNextFrame, since it moves the decoder onto the frame to
			// render, starting with the first.
			decoder.advance();
			android.graphics.Bitmap frame = decoder.getNextFrame();
			Bitmap bmp = target == null ? new Bitmap() : target;
			int w = frame.getWidth();
			int h = frame.getHeight();
			bmp.init(w, h, true);
			// Copies ARGB ints row by row into the pixel buffer from pixelOffset, with stride w.
			frame.getPixels(bmp.pixelBuffer, bmp.pixelOffset, w, 0, 0, w, h);
			// getDelay is in milliseconds, so 100 gives a frameTime of 0.1.
			bmp.frameTime = decoder.getDelay(decoder.getCurrentFrameIndex()) / 1000f;
			for (int p = bmp.pixelOffset, end = p + bmp.pixelNum; p < end; p++)
			{
				// Stops at the first pixel with alpha 0, because one is enough to mark the frame.
				if (bmp.pixelBuffer[p] >>> 24 == 0)
				{
					bmp.hasTransparentColor = true;
					bmp.transparentColor = 0;
					break;
				}
			}
			all[i] = bmp;
		}
		// Releases the decoder's own buffers; the frames already copied are kept.
		decoder.clear();
		if (target == null)
		{
			// The array is published only once every frame has been copied.
			frames = all;
		}
	}

	/** The frames of the last decode without a target, in order; null if it failed. */
	public static Bitmap[] getAllFrames()
	{
		return frames;
	}

	/** Fresh arrays and bitmaps for each request; the frames are copied out at once. */
	private static final class AndroidBitmapProvider implements com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider
	{
		public android.graphics.Bitmap obtain(int width, int height, android.graphics.Bitmap.Config config)
		{
			return android.graphics.Bitmap.createBitmap(width, height, config);
		}

		public void release(android.graphics.Bitmap bitmap)
		{
			bitmap.recycle();
		}

		public byte[] obtainByteArray(int size)
		{
			return new byte[size];
		}

		/**
		 * Byte and int arrays are left to the garbage collector.
		 */
		public void release(byte[] bytes)
		{
		}

		public int[] obtainIntArray(int size)
		{
			return new int[size];
		}

		public void release(int[] array)
		{
		}
	}
}
