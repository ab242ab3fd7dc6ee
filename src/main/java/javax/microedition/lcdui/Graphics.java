/*
 * Gives MIDP drawing calls on top of an android.graphics.Canvas. All calls share one Paint, so the
 * colour, font, fill style and alpha set by one call stay for the next, and translate moves the
 * Android canvas for every later draw. Rectangles and outlines are built from filled rectangles,
 * text is placed by its top, and images and RGB arrays go through drawBitmap, scaled where asked.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws on an android.graphics.Canvas with one Paint. Only the TOP | LEFT anchor is supported, and
 * regions are drawn untransformed (transform 0). The Paint's alpha, set through getAndroidPaint,
 * applies to images and RGB data; setColor makes it opaque again.
 */
public class Graphics {
	public static final int TOP = 16;
	public static final int LEFT = 4;

	private final Canvas canvas;
	/**
	 * Anti-aliasing and bitmap filtering apply to every draw, including the stretched ones in
	 * scaleRegion and scaleRGB.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * The rectangles and the one-char buffer are reused, so scaleRegion and drawChar allocate
	 * nothing per call.
	 */
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private final char[] oneChar = new char[1];

	Graphics(Canvas canvas) {
		this.canvas = canvas;
	}

	/** 0xRRGGBB; any alpha byte is ignored, as in MIDP. */
	public void setColor(int rgb) {
		// For example, setColor(0x80FF0000) gives opaque red 0xFFFF0000. Because Paint.setColor
		// also sets the alpha, it undoes any alpha set through getAndroidPaint.
		paint.setColor(0xFF000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height) {
		if (width > 0 && height > 0) {
			paint.setStyle(Paint.Style.FILL);
			// The Android right and bottom edges are exclusive, so exactly width by height pixels
			// are filled.
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
	}

	/** As in MIDP, the outline covers width + 1 by height + 1 pixels; a zero size gives a line. */
	public void drawRect(int x, int y, int width, int height) {
		// Built from four one-pixel-wide fills. For example, drawRect(0, 0, 2, 1) fills rows y=0
		// and y=1 from x=0 to x=2, and columns x=0 and x=2, which is a 3x2 outline.
		if (width >= 0 && height >= 0) {
			fillRect(x, y, width + 1, 1);
			fillRect(x, y + height, width + 1, 1);
			fillRect(x, y, 1, height + 1);
			fillRect(x + width, y, 1, height + 1);
		}
	}

	public void translate(int x, int y) {
		canvas.translate(x, y);
	}

	public void setFont(Font font) {
		font.applyTo(paint);
	}

	/** (x, y) is the top left of the character cell. */
	public void drawChar(char character, int x, int y, int anchor) {
		oneChar[0] = character;
		paint.setStyle(Paint.Style.FILL);
		// drawText places the baseline, and ascent is negative, so y - ascent moves the baseline
		// below the cell top. An ascent of -12 puts it at y + 12.
		canvas.drawText(oneChar, 0, 1, x, y - paint.ascent(), paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		// Drawn with the shared Paint, so its alpha fades the image.
		canvas.drawBitmap(img._androidBitmap, x, y, paint);
	}

	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
		scaleRegion(src, xSrc, ySrc, width, height, transform, xDest, yDest, width, height, anchor);
	}

	/** processAlpha false draws the pixels opaque whatever their alpha byte. */
	@SuppressWarnings("deprecation")
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
		if (width > 0 && height > 0) {
			// The width > 0 and height > 0 check keeps empty regions from reaching drawBitmap.
			canvas.drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, paint);
		}
	}

	/** Draws the source rectangle stretched to wDest by hDest. */
	public void scaleRegion(Image src, int xSrc, int ySrc, int wSrc, int hSrc, int transform, int xDest, int yDest, int wDest, int hDest, int anchor) {
		srcRect.set(xSrc, ySrc, xSrc + wSrc, ySrc + hSrc);
		dstRect.set(xDest, yDest, xDest + wDest, yDest + hDest);
		canvas.drawBitmap(src._androidBitmap, srcRect, dstRect, paint);
	}

	/** Draws wSrc by hSrc pixels of rgbData stretched to wDest by hDest at (x, y). */
	@SuppressWarnings("deprecation")
	public void scaleRGB(int[] rgbData, int offset, int scanlength, int x, int y, int wSrc, int hSrc, int wDest, int hDest, boolean processAlpha) {
		if (wSrc > 0 && hSrc > 0 && wDest > 0 && hDest > 0) {
			// save and restore keep the translation and scale from reaching later draws.
			canvas.save();
			canvas.translate(x, y);
			// For example, 10x10 source pixels drawn to 20x5 scale by 2.0 horizontally and 0.5
			// vertically.
			canvas.scale((float) wDest / wSrc, (float) hDest / hSrc);
			canvas.drawBitmap(rgbData, offset, scanlength, 0, 0, wSrc, hSrc, processAlpha, paint);
			canvas.restore();
		}
	}

	public Paint getAndroidPaint() {
		return paint;
	}
}
