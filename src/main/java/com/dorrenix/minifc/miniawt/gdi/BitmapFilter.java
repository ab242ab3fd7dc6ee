/*
 * Subclasses supply filter for the target bitmap; preFilter and postFilter do nothing by default.
 */
package com.dorrenix.minifc.miniawt.gdi;

public abstract class BitmapFilter
{
	/** 0..255 */
	public int percent;
	public Bitmap bitmap;

	public void setTargetBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public void preFilter()
	{
	}

	public abstract void filter();

	public void postFilter()
	{
	}
}
