package com.dorrenix.minifc.miniawt;

public final class EventQueue
{
	public static long createEvent(int type, int subtype, int data)
	{
		return 0;
	}

	public void postEvent(long event)
	{
	}
}
