/*
 * Runs a split-open effect with a captured image as the source of an OpeningFilter. A supplied
 * bitmap is used as is; with null, the constructor copies the desktop's graphic buffer into a new
 * bitmap and marks it owned. postTransit destroys only an owned bitmap, so a caller's bitmap
 * outlives the transition.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.DesktopTransition;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;

/**
 * Opening transition.
 */
public class BitmapOpeningTransition extends DesktopTransition {

	/**
	 * Split axis for OpeningFilter: halves side by side or one above the other.
	 */
	public final static int OPENING_HORIZONTAL 	= 0;
	public final static int OPENING_VERTICAL 	= 1;

	private Bitmap 	bitmap;
	private boolean ownsBitmap = false;

	public BitmapOpeningTransition(float fPeriod, int iSlope, int iOpeningMode, Bitmap bitmap) {
		super(fPeriod, iSlope);

		// Create the bitmap.
		this.bitmap = bitmap;
		if (this.bitmap == null) {
			Bitmap desktopGC = Application.desktop.graphicBuffer;
			this.bitmap = new Bitmap(desktopGC.width, desktopGC.height, true);
			desktopGC.copyToBitmap(this.bitmap);
			this.ownsBitmap = true;
		}

		// Create the opening filter.
		this._bitmapFilter = new OpeningFilter(this, iOpeningMode, this.bitmap, 0);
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
