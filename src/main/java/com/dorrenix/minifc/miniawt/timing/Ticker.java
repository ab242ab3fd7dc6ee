package com.dorrenix.minifc.miniawt.timing;

public class Ticker
{
	public float interval;
	public int idleTaskInterval;

	public boolean tick()
	{
		return false;
	}

	public void reset()
	{
	}

	public int getFpsInt()
	{
		return 0;
	}
}
