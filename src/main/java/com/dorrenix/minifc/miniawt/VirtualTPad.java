package com.dorrenix.minifc.miniawt;

public final class VirtualTPad
{
	public static final class TPadButton
	{
		public boolean visible;
		public int x, y, width, height;
	}

	public boolean active;
	public int x, y;

	public VirtualTPad(int originX, int originY, int radius, int opacity, int knobOpacity, int outArrowColor)
	{
	}

	public void setVisible(boolean visible)
	{
	}

	void _paint()
	{
	}

	boolean handleTouch(int type, int x, int y)
	{
		return false;
	}

	public TPadButton getButton(int flag)
	{
		return null;
	}

	public void setState(int state)
	{
	}
}
