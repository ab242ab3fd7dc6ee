/*
 * Lets tests drive the game loop by hand. looper finds the loop's Looper among Robolectric's
 * loopers, and run idles the main looper, advances the game looper's fake clock by the given time,
 * and idles the main looper again. Tests call run after each input to let it take effect.
 */
package com.dorrenix.minifc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowLooper;

/**
 * Advances the application loop, which runs on its own thread ("game"), for the tests. The
 * main looper is idled before (it lays the desktop out, which starts the loop) and after (for
 * what the game posted there).
 */
public final class GameLoop
{
	/** The looper of the newest live "game" thread, or null before the application starts. */
	public static Looper looper()
	{
		Looper found = null;
		for (Looper l : ShadowLooper.getAllLoopers())
		{
			Thread t = l.getThread();
			// New threads get larger ids, so the largest id among live "game" threads is the
			// latest start; a loop thread left by an earlier start is passed over.
			if (t.getName().equals("game") && t.isAlive() && (found == null || t.getId() > found.getThread().getId()))
				found = l;
		}
		return found;
	}

	/** Runs what the game has due within the next ms of the (shared, fake) clock. */
	public static void run(int ms)
	{
		shadowOf(Looper.getMainLooper()).idle();
		Looper game = looper();
		// Before the loop thread exists only the main looper is idled. run(0) still runs game
		// tasks that are already due.
		if (game != null)
			shadowOf(game).idleFor(Duration.ofMillis(ms));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
