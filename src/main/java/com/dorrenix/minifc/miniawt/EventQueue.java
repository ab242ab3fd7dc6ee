/*
 * A growing circular buffer of packed events, with synchronized methods so events can be posted
 * and drained from different threads.
 */
package com.dorrenix.minifc.miniawt;

/**
 * Input events waiting for the application loop. An event is a long: type in the top 16 bits,
 * subtype in the next 16, data in the low 32. Type 0 never occurs, so 0 means "no event".
 */
public final class EventQueue
{
	private long[] events = new long[32];
	private int head, count;

	public static long createEvent(int type, int subtype, int data)
	{
		// data is masked to 32 bits so a negative value cannot spill into the subtype;
		// createEvent(2, 1, -1) reads back as data -1 and subtype 1.
		return ((long)type << 48) | ((long)(subtype & 0xffff) << 32) | (data & 0xffffffffL);
	}

	static int getType(long event)
	{
		return (int)(event >>> 48);
	}

	static int getSubtype(long event)
	{
		return (int)(event >>> 32) & 0xffff;
	}

	static int getData(long event)
	{
		return (int)event;
	}

	public synchronized void postEvent(long event)
	{
		if (count == events.length)
		{
			// full: grow, keeping the order
			long[] larger = new long[events.length << 1];
			// Example: with length 4, head 2 and count 4, slots 2, 3, 0 and 1 become slots 0 to 3
			// of the new array, oldest first.
			for (int i = 0; i < count; i++)
				larger[i] = events[(head + i) % events.length];
			events = larger;
			head = 0;
		}
		events[(head + count) % events.length] = event;
		count++;
	}

	/**
	 * Takes the oldest event off the queue, or returns 0 when it is empty.
	 */
	synchronized long nextEvent()
	{
		if (count == 0)
			return 0;
		long event = events[head];
		head = (head + 1) % events.length;
		count--;
		return event;
	}

	synchronized void clear()
	{
		// The array keeps its grown size.
		head = 0;
		count = 0;
	}
}
