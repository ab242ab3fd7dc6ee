/*
 * Base for desktop transitions: subclasses supply preTransit and postTransit and may use the
 * protected bitmap filter.
 */
package com.dorrenix.minifc.miniawt;

import com.dorrenix.minifc.miniawt.gdi.BitmapFilter;

public abstract class DesktopTransition
{
	protected BitmapFilter _bitmapFilter;

	protected DesktopTransition(float period, int slope)
	{
	}

	public abstract void preTransit();

	public abstract void postTransit();
}
