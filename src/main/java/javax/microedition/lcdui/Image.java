package javax.microedition.lcdui;

import java.io.IOException;
import java.io.InputStream;

public class Image {
	public android.graphics.Bitmap _androidBitmap;

	public Image(android.graphics.Bitmap bitmap) {
		_androidBitmap = bitmap;
	}

	public static Image createImage(int width, int height) {
		return null;
	}

	public static Image createImage(InputStream stream) throws IOException {
		return null;
	}

	public Graphics getGraphics() {
		return null;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
	}

	public void destructForAndroid() {
	}
}
