package javax.microedition.lcdui;

public class Font {
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_SMALL = 8;

	public static float[] _textSize = new float[3];

	public static Font getFont(int face, int style, int size) {
		return new Font();
	}
}
