/*
 * Runs a slide with a captured image as the source of a SlidingFilter. A supplied bitmap is used
 * as is; with null, the constructor copies the desktop's graphic buffer into a new bitmap and
 * marks it owned. postTransit destroys only an owned bitmap, so a caller's bitmap outlives the
 * transition.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.Application;
import com.dorrenix.minifc.miniawt.DesktopTransition;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;

/**
 * Sliding transition.
 */
public class BitmapSlidingTransition extends DesktopTransition {

	/**
	 * Direction codes passed to SlidingFilter, which groups 0 and 1 as horizontal and 2 and 3 as
	 * vertical.
	 */
	public final static int SLIDING_LEFTWARD 	= 0;
	public final static int SLIDING_RIGHTWARD 	= 1;
	public final static int SLIDING_UPWARD 		= 2;
	public final static int SLIDING_DOWNWARD 	= 3;

	private Bitmap 	bitmap;
	private boolean ownsBitmap = false;

	public BitmapSlidingTransition(float fPeriod, int iSlope, int iSlidingMode, Bitmap bitmap) {
		super(fPeriod, iSlope);

		// Create the bitmap.
		this.bitmap = bitmap;
		if (this.bitmap == null) {
			Bitmap desktopGC = Application.desktop.graphicBuffer;
			this.bitmap = new Bitmap(desktopGC.width, desktopGC.height, true);
			desktopGC.copyToBitmap(this.bitmap);
			this.ownsBitmap = true;
		}

		// Create the sliding filter.
		this._bitmapFilter = new SlidingFilter(this, iSlidingMode, this.bitmap, 0);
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
