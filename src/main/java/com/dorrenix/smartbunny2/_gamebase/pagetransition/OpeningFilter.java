/*
 * Splits the source into two halves, left and right or top and bottom by mode, and draws each
 * pushed outward by an offset that shrinks as percent grows. At percent 255 the offset is 0 and
 * the halves meet as the full image.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.BitmapFilter;

/**
 * Opening bitmap filter.
 */
final class OpeningFilter extends BitmapFilter {

	private Bitmap 	sourceBitmap;
	private int 	mode;

	public OpeningFilter(BitmapOpeningTransition pDesktopTransition, int iMode, Bitmap pBitmap, int iThreshold) {
		this.percent 		= 0;
		this.mode	 		= iMode; 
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
		if (this.mode == BitmapOpeningTransition.OPENING_HORIZONTAL) {
			// Offset runs from almost half the width down to 0: width 240 at percent 128 gives
			// 120*127/255 = 59, so the left half lands at -59 and the right half at 179.
			int xOffset = (this.bitmap.width >> 1) * (255 - this.percent) / 255;
			this.sourceBitmap.copyToBitmap(this.bitmap, -xOffset, 						0, 0, 0, this.sourceBitmap.width >> 1, this.sourceBitmap.height);
			this.sourceBitmap.copyToBitmap(this.bitmap, +xOffset + (this.bitmap.width >> 1), 0, this.sourceBitmap.width >> 1, 0, this.sourceBitmap.width >> 1, this.sourceBitmap.height);
		} else if (this.mode == BitmapOpeningTransition.OPENING_VERTICAL) {
			int yOffset = (this.bitmap.height >> 1) * (255 - this.percent) / 255;
			this.sourceBitmap.copyToBitmap(this.bitmap, 0, -yOffset,						   	  0, 0, this.sourceBitmap.width, this.sourceBitmap.height >> 1);
			this.sourceBitmap.copyToBitmap(this.bitmap, 0, +yOffset + (this.bitmap.height >> 1), 0, this.sourceBitmap.height >> 1, this.sourceBitmap.width, this.sourceBitmap.height >> 1);
		}
	}

}
