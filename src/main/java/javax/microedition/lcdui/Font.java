/*
 * Describes a MIDP font. The constructor turns face and style into a Typeface and an underline
 * flag once, while the pixel size is looked up in the shared _textSize table each time
 * Graphics.setFont applies the font to its Paint. Changing the scaling therefore resizes every
 * font at its next use.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A MIDP face, style and size, applied to a Paint by Graphics.setFont.
 */
public class Font {
	public static final int FACE_PROPORTIONAL = 64;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_SMALL = 8;

	/**
	 * Text sizes in desktop pixels for SIZE_MEDIUM (0), SIZE_SMALL (8) and SIZE_LARGE (16), in that
	 * order. Desktop fills them when it sets its scaling; a Font reads them each time it is applied,
	 * so fonts made earlier (Sprite's, at class loading) follow.
	 */
	public static float[] _textSize = new float[3];

	private final int size;
	private final boolean underlined;
	private final Typeface typeface;

	private Font(int face, int style, int size) {
		this.size = size;
		// MIDP STYLE_BOLD 1 and STYLE_ITALIC 2 are the bits of Typeface.BOLD and ITALIC;
		// STYLE_UNDERLINED 4 is a Paint flag.
		underlined = (style & 4) != 0;
		// Face 32 is monospace, 64 sans serif, and anything else the default face. style & 3 keeps
		// only the bold and italic bits.
		typeface = Typeface.create(face == 32 ? Typeface.MONOSPACE : face == FACE_PROPORTIONAL ? Typeface.SANS_SERIF : Typeface.DEFAULT, style & 3);
	}

	/** face: FACE_SYSTEM 0, FACE_MONOSPACE 32, FACE_PROPORTIONAL 64; style: bold 1 | italic 2 | underlined 4. */
	public static Font getFont(int face, int style, int size) {
		return new Font(face, style, size);
	}

	void applyTo(Paint paint) {
		paint.setTypeface(typeface);
		paint.setUnderlineText(underlined);
		// The size constant shifted right by 3 indexes the table: SIZE_MEDIUM 0 gives index 0,
		// SIZE_SMALL 8 gives 1, and SIZE_LARGE 16 gives 2.
		paint.setTextSize(_textSize[size >> 3]);
	}
}
