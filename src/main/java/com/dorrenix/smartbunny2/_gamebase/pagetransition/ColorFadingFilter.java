/*
 * Tints the target bitmap toward a fixed colour by percent. With a pixel buffer it rewrites each
 * pixel through Color.modulate; without one it blends the owning transition's colour bitmap into
 * the bitmap's graphics at 255 minus percent, which needs that transition's preTransit to have
 * created it.
 */
package com.dorrenix.smartbunny2._gamebase.pagetransition;

import com.dorrenix.minifc.miniawt.gdi.BitmapFilter;
import com.dorrenix.minifc.miniawt.gdi.Color;

import javax.microedition.lcdui.Graphics;

/**
 * Color bitmap filter.
 */
final class ColorFadingFilter extends BitmapFilter {

	private final ColorFadingTransition transition;
	private       int 					color;

	public ColorFadingFilter(ColorFadingTransition pDesktopTransition, int iColor, int iThreshold) {
		this.transition = pDesktopTransition;
		this.color 		= iColor;
		this.percent	= 0;
	}

	@Override
	public final void filter() {
		if (this.bitmap == null || this.percent == 0) {
			return; // Nothing to do.
		}
		if (this.bitmap.pixelBuffer == null) {
			Graphics g = this.bitmap.graphics;
			ColorFadingTransition.getBitmap(this.transition).blendToGraphics(g, 255 - this.percent, 0, 0, this.bitmap.width, this.bitmap.height);
		} else {
			final int width 		= this.bitmap.width;
			final int height 		= this.bitmap.height;
			final int[] pixelData 	= this.bitmap.pixelBuffer;

			// i walks continuously from pixelOffset, so rows are read as packed with no gap
			// between them.
			for (int y = 0, i = this.bitmap.pixelOffset; y < height; y++) {
		        for (int x = 0; x < width; x++, i++) {
		        	final int bmpPixel 		= pixelData[i];
		        	pixelData[i] 			= Color.modulate(this.color, bmpPixel, this.percent);
		        }
		    }
		}
	}

}
