/*
 * A Graphics that draws nothing on an empty Android canvas and logs its pixel calls, so tests can
 * see whether drawing went through drawRGB or scaleRGB.
 */
package javax.microedition.lcdui;

/** Draws nothing; records each pixel call, and the paint alpha that a scaled one is made with. */
public class RecordingGraphics extends Graphics
{
	public final StringBuilder calls = new StringBuilder();

	public RecordingGraphics()
	{
		super(new android.graphics.Canvas());
	}

	@Override
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
	{
		calls.append("drawRGB;");
	}

	@Override
	public void scaleRGB(int[] rgbData, int offset, int scanlength, int x, int y, int wSrc, int hSrc, int wDest, int hDest, boolean processAlpha)
	{
		// The paint alpha is read at call time, which records the alpha the scaled draw would be
		// made with.
		calls.append("scaleRGB alpha ").append(getAndroidPaint().getAlpha()).append(';');
	}
}
