/*
 * Runs a fade with a captured image as the source of a FadingFilter. A supplied bitmap is used as
 * is; with null, the constructor copies the desktop's graphic buffer into a new bitmap and marks
 * it owned. postTransit destroys only an owned bitmap, so a caller's bitmap outlives the
 * transition.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.DesktopTransition;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;

/**
 * Bitmap fading transition.
 */
public class BitmapFadingTransition extends DesktopTransition {

	private Bitmap 	bitmap;
	private boolean ownsBitmap = false;

	public BitmapFadingTransition(float fPeriod, int iSlope, Bitmap bitmap) {
		super(fPeriod, iSlope);

		// Create the bitmap.
		this.bitmap = bitmap;
		if (this.bitmap == null) {
			Bitmap desktopGC = Application.desktop.graphicBuffer;
			this.bitmap = new Bitmap(desktopGC.width, desktopGC.height, true);
			desktopGC.copyToBitmap(this.bitmap);
			this.ownsBitmap = true;
		}

		// Create the fading filter.
		this._bitmapFilter = new FadingFilter(this, this.bitmap, 0);
	}

	@Override
	public void postTransit() {
		if (this.ownsBitmap) {
			this.bitmap.destruct();
			this.bitmap = null;
		}
	}

	@Override
	public void preTransit() {		
	}

}
