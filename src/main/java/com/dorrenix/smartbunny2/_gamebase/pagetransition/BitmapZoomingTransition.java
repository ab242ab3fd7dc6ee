/*
 * Runs a zoom with a captured image as the source of a ZoomingFilter. A supplied bitmap is used as
 * is; with null, the constructor copies the desktop's graphic buffer into a new bitmap and marks
 * it owned. postTransit destroys only an owned bitmap, so a caller's bitmap outlives the
 * transition.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.DesktopTransition;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;

/**
 * Zooming transition.
 */
public class BitmapZoomingTransition extends DesktopTransition {

	private Bitmap 	bitmap;
	private boolean ownsBitmap = false;

	public BitmapZoomingTransition(float fPeriod, int iSlope, Bitmap bitmap) {
		super(fPeriod, iSlope);

		// Create the bitmap.
		this.bitmap = bitmap;
		if (this.bitmap == null) {
			Bitmap desktopGC = Application.desktop.graphicBuffer;
			this.bitmap = new Bitmap(desktopGC.width, desktopGC.height, true);
			desktopGC.copyToBitmap(this.bitmap);
			this.ownsBitmap = true;
		}

		// Create the zooming filter.
		this._bitmapFilter = new ZoomingFilter(this, this.bitmap, 0);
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
