/*
 * Static virtual screen settings, which startApp sets from the view's shape before scaling is
 * updated.
 */
package com.dorrenix.minifc.miniawt;

/**
 * The device the templates are laid out for: sizes in virtual units.
 */
public final class VirtualDevice
{
	public static int screenWidth, screenHeight;
	/** 0 portrait, 2 landscape */
	public static int screenOrientation;
	public static int screenAspectratio;
}
