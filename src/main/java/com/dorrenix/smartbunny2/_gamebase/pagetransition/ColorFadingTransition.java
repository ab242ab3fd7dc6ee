/*
 * Fades the screen toward one colour through a ColorFadingFilter. When the filter's bitmap has no
 * pixel buffer, preTransit makes a 32x32 bitmap filled with the colour for the filter's graphics
 * path, and postTransit destroys it.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.DesktopTransition;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;

/**
 * Color fading transition.
 */
public class ColorFadingTransition extends DesktopTransition {

	private int 	color;
	private Bitmap 	bitmap;

	public ColorFadingTransition(float fPeriod, int iSlope, int iColor) {
		super(fPeriod, iSlope);

		// Create the filter.
		this.color = iColor;
		this._bitmapFilter = new ColorFadingFilter(this, iColor, 0);
	}

	static Bitmap getBitmap(ColorFadingTransition transition) {
		return transition.bitmap;
	}

	@Override
	public void postTransit() {
		if (this._bitmapFilter.bitmap.pixelBuffer == null) {
			this.bitmap.destruct();
			this.bitmap = null;
		}
	}

	@Override
	public void preTransit() {		
		if (this._bitmapFilter.bitmap.pixelBuffer == null) {
			this.bitmap = new Bitmap(32, 32, true);
			// OR-ing in 0xFF000000 makes the fill fully opaque.
			this.bitmap.clear(this.color | 0xFF000000);
		}
	}

}
