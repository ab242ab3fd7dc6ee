/*
 * Holds an Android bitmap that Graphics reads from in drawImage and drawRegion, or draws into
 * through getGraphics. Images are either made empty at a given size or decoded from a stream, and
 * destructForAndroid releases the pixels when the caller is finished with them.
 */
package javax.microedition.lcdui;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An android.graphics.Bitmap (ARGB_8888) that Graphics draws on or from.
 */
public class Image {
	public android.graphics.Bitmap _androidBitmap;

	public Image(android.graphics.Bitmap bitmap) {
		_androidBitmap = bitmap;
	}

	/** A new mutable image, all pixels transparent black. */
	public static Image createImage(int width, int height) {
		return new Image(android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888));
	}

	/** Decodes any format BitmapFactory knows; a stream it cannot decode gives an IOException. */
	public static Image createImage(InputStream stream) throws IOException {
		android.graphics.Bitmap bitmap = BitmapFactory.decodeStream(stream);
		// BitmapFactory.decodeStream returns null when it cannot decode, which becomes the MIDP
		// IOException here.
		if (bitmap == null) {
			throw new IOException("image cannot be decoded");
		}
		return new Image(bitmap);
	}

	/** A new Graphics drawing into this image each time. */
	public Graphics getGraphics() {
		// Each Graphics has its own canvas and Paint, so a translate or colour set on one does not
		// affect another on the same image.
		return new Graphics(new android.graphics.Canvas(_androidBitmap));
	}

	public int getWidth() {
		return _androidBitmap.getWidth();
	}

	public int getHeight() {
		return _androidBitmap.getHeight();
	}

	/** Non-premultiplied ARGB, as android.graphics.Bitmap.getPixels gives it. */
	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		_androidBitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	/** Frees the pixels at once; the image must not be used afterwards. */
	public void destructForAndroid() {
		// After recycle the bitmap can no longer be drawn or read, so every later call on this
		// image fails.
		_androidBitmap.recycle();
	}
}
