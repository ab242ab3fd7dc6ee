/*
 * Blends the captured source bitmap into the target with weight 255 minus percent, so percent 64
 * gives 191. Percent 0 or a missing bitmap skips the frame.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.BitmapFilter;

/**
 * Fading bitmap filter.
 */
final class FadingFilter extends BitmapFilter {

	private Bitmap sourceBitmap;

	public FadingFilter(BitmapFadingTransition pDesktopTransition, Bitmap pBitmap, int iThreshold) {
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

		this.sourceBitmap.blendToBitmap(this.bitmap, 255 - this.percent, 0, 0, this.bitmap.width, this.bitmap.height);
	}

}
