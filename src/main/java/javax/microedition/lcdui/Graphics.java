package javax.microedition.lcdui;

import android.graphics.Paint;

public class Graphics {
	public static final int TOP = 16;
	public static final int LEFT = 4;

	public void setColor(int rgb) {
	}

	public void fillRect(int x, int y, int width, int height) {
	}

	public void drawRect(int x, int y, int width, int height) {
	}

	public void translate(int x, int y) {
	}

	public void setFont(Font font) {
	}

	public void drawChar(char character, int x, int y, int anchor) {
	}

	public void drawImage(Image img, int x, int y, int anchor) {
	}

	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
	}

	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
	}

	public void scaleRegion(Image src, int xSrc, int ySrc, int wSrc, int hSrc, int transform, int xDest, int yDest, int wDest, int hDest, int anchor) {
	}

	public void scaleRGB(int[] rgbData, int offset, int scanlength, int x, int y, int wSrc, int hSrc, int wDest, int hDest, boolean processAlpha) {
	}

	public Paint getAndroidPaint() {
		return null;
	}
}
