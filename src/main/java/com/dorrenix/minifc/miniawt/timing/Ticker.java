/*
 * The caller ticks once per frame, and each tick updates interval, counts frames toward a
 * frames-per-second figure recomputed at most once a second, and checks the idle period. reset
 * restarts all three measurements from now, and the constructor calls it.
 */
package com.dorrenix.minifc.miniawt.timing;

/**
 * Frame clock. Each tick measures the time since the previous one; about once a second a tick
 * reports that the idle task is due.
 */
public class Ticker
{
	private static final int IDLE_TASK_PERIOD = 1000; // ms

	/** seconds since the previous tick (0 on the first tick after a reset) */
	public float interval;
	/** milliseconds since the idle task was last due, set on the tick that returns true */
	public int idleTaskInterval;

	private long lastTick = -1, lastIdle, fpsStart;
	private int frames, fps;

	public Ticker()
	{
		reset();
	}

	/**
	 * Returns true when the idle task is due.
	 */
	public boolean tick()
	{
		long now = System.currentTimeMillis();
		// A negative lastTick means there was no previous tick, so the first tick after reset
		// reports 0.
		interval = lastTick < 0 ? 0 : (now - lastTick) * 0.001f;
		lastTick = now;

		frames++;
		if (now - fpsStart >= 1000)
		{
			// Example: 57 frames over 1020 ms give 57000 / 1020 = 55.
			fps = (int)(frames * 1000L / (now - fpsStart));
			frames = 0;
			fpsStart = now;
		}

		if (now - lastIdle >= IDLE_TASK_PERIOD)
		{
			// The actual elapsed time, which can exceed the period when frames are slow.
			idleTaskInterval = (int)(now - lastIdle);
			lastIdle = now;
			return true;
		}
		return false;
	}

	public void reset()
	{
		long now = System.currentTimeMillis();
		lastTick = -1;
		interval = 0;
		lastIdle = now;
		fpsStart = now;
		frames = 0;
	}

	public int getFpsInt()
	{
		return fps;
	}
}
