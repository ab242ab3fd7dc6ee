/*
 * Moves the source bitmap across the target while shifting the target's own contents by the same
 * step, so one slides in as the other leaves. The offset is the full width or height times (255 -
 * percent)/255 and reaches 0 at percent 255, when the source covers the whole bitmap.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.BitmapFilter;

/**
 * Bitmap sliding filter.
 */
final class SlidingFilter extends BitmapFilter {

	private Bitmap	sourceBitmap;
	private int 	direction;

	public SlidingFilter(BitmapSlidingTransition pDesktopTransition, int iDirection, Bitmap pBitmap, int iThreshold) {
		this.percent		= 0;
		this.direction		= iDirection;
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

		if ((this.direction == BitmapSlidingTransition.SLIDING_LEFTWARD) || (this.direction == BitmapSlidingTransition.SLIDING_RIGHTWARD)) {
			// Width 240 at percent 64 gives 179: the leftward case copies the contents to x = 61
			// and draws the source from -179, ending where the shifted copy begins.
			int offsetX = this.bitmap.width * (255 - this.percent) / 255;
			if (this.direction == BitmapSlidingTransition.SLIDING_LEFTWARD) {
				this.bitmap.copyToBitmap(this.bitmap, -offsetX + this.bitmap.width,	0);
				this.sourceBitmap.copyToBitmap(this.bitmap, -offsetX, 					0);
			} else {
				// Mirror of the leftward case: the contents go one width to the left of the
				// source.
				this.bitmap.copyToBitmap(this.bitmap, offsetX - this.bitmap.width,	0);
				this.sourceBitmap.copyToBitmap(this.bitmap, +offsetX, 					0);
			}
		} else if ((this.direction == BitmapSlidingTransition.SLIDING_UPWARD) || (this.direction == BitmapSlidingTransition.SLIDING_DOWNWARD)) {
			int offsetY = this.bitmap.height * (255 - this.percent) / 255;
			if (this.direction == BitmapSlidingTransition.SLIDING_UPWARD) {
				// The current content sits one height below the source and moves up with it.
				this.bitmap.copyToBitmap(this.bitmap, 0, -offsetY + this.bitmap.height);
				this.sourceBitmap.copyToBitmap(this.bitmap, 0, -offsetY);
			} else {
				this.bitmap.copyToBitmap(this.bitmap, 0, +offsetY - this.bitmap.height);
				this.sourceBitmap.copyToBitmap(this.bitmap, 0, +offsetY);
			}
		}
	}

}
