/*
 * Runs the app from the command line and replays input given as system properties, saving a
 * screenshot after each step. main runs the single test through JUnitCore, and run builds one
 * AppDriver and feeds it all taps, then all drags, then all keys. save shares the shot counter, so
 * file numbers follow input order.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import java.io.File;

import com.dorrenix.minifc.MidpTestRunner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): starts MainActivity with -Dargs, then plays -Dtaps ("x,y;..."),
 * -Ddrags ("x1,y1,x2,y2;...") and -Dkeys ("DPAD_DOWN;ENTER;..."), in that order, saving
 * target/screen-N.png after the start (N=0) and after each input.
 */
@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = AppDriver.SCREEN)
public class Launcher
{
	/**
	 * Next screenshot number; each test instance starts at 0, so the start screen is always
	 * screen-0.png.
	 */
	private int shot;

	private void save(AppDriver app, String what) throws Exception
	{
		// The post-increment gives screen-0 on the first call, then screen-1, and so on.
		File f = new File("target", "screen-" + shot++ + ".png");
		app.save(f);
		System.out.println(f + ": " + what);
	}

	private static String[] list(String property)
	{
		String s = System.getProperty(property, "").trim();
		// An unset or blank property yields no entries rather than one empty string, which ints
		// would reject; "1,2 ; 3,4" splits into "1,2" and "3,4" because spaces around semicolons
		// are swallowed.
		return s.length() == 0 ? new String[0] : s.split("\\s*;\\s*");
	}

	private static int[] ints(String s, int n)
	{
		String[] parts = s.split("\\s*,\\s*");
		// A wrong count stops the whole run, for example "10,20,30" given as a tap; a part that is
		// not a number makes Integer.parseInt throw.
		if(parts.length != n)
			throw new IllegalArgumentException("expected " + n + " numbers: " + s);
		int[] v = new int[n];
		for(int i = 0; i < n; i++)
			v[i] = Integer.parseInt(parts[i]);
		return v;
	}

	@Test
	public void run() throws Exception
	{
		// Without -Dargs this passes null to AppDriver.
		AppDriver app = new AppDriver(System.getProperty("args"));
		save(app, "start");
		for(String t : list("taps"))
		{
			int[] p = ints(t, 2);
			app.tap(p[0], p[1]);
			save(app, "tap " + t);
		}
		for(String d : list("drags"))
		{
			int[] p = ints(d, 4);
			app.drag(p[0], p[1], p[2], p[3]);
			save(app, "drag " + d);
		}
		for(String k : list("keys"))
		{
			app.key(k);
			save(app, "key " + k);
		}
		if(app.activity.isFinishing())
			System.out.println("the app has ended");
		app.stop();
	}

	public static void main(String[] args)
	{
		Result r = new JUnitCore().run(Launcher.class);
		for(Failure f : r.getFailures())
			System.err.println(f.getTrace());
		// Robolectric leaves a non-daemon thread behind: end the JVM here.
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
