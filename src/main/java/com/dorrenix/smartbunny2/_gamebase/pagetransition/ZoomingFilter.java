/*
 * Scales the source into a rectangle centred on the target whose size is percent/255 of the
 * target's. Percent 0 or a missing bitmap draws nothing.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.BitmapFilter;

/**
 * Bitmap zooming filter.
 */
final class ZoomingFilter extends BitmapFilter {

	private Bitmap sourceBitmap;

	public ZoomingFilter(BitmapZoomingTransition pDesktopTransition, Bitmap pBitmap, int iThreshold) {
		this.percent 		= 0;
		this.sourceBitmap	= pBitmap; 
	}

	@Override
	public final void filter() {
		if (this.bitmap == null || this.percent == 0) {
			return; // Nothing to do.
		}
		if (this.sourceBitmap == null) {
			return; // Nothing to do.
		}

		// Width 240 at percent 128 gives destWidth 120 and destX 60; at 255 the source fills the
		// whole bitmap.
		final int destWidth  = this.bitmap.width * this.percent / 255;
		final int destHeight = this.bitmap.height * this.percent / 255;
		final int destX		 = (this.bitmap.width - destWidth) >> 1;
		final int destY		 = (this.bitmap.height - destHeight) >> 1;
		this.sourceBitmap.scaleToBitmap(this.bitmap, destX, destY, destWidth, destHeight);
	}

}
