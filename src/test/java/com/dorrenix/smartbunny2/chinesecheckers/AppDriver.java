/*
 * Wraps a Robolectric-built MainActivity so that tests and the launcher can feed it input and let
 * frames run. Every input method dispatches its events and then calls idle, so the app has run
 * frames after the input before the caller looks at its state. stop and save work on the same
 * controller and activity.
 */
package com.dorrenix.smartbunny2.chinesecheckers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.dorrenix.minifc.GameLoop;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives MainActivity the way a user does: touches and keys go through the Activity's window,
 * and after each input the app's frame loop (on its own thread, a frame every ~30 ms) runs
 * for a while. Used by the start command (Launcher) and the tests.
 */
class AppDriver
{
	/** Portrait screen of 480x640 px: the 240x320 virtual screen of the templates at scale 2. */
	static final String SCREEN = "w480dp-h640dp-mdpi";

	final ActivityController<MainActivity> controller;
	final MainActivity activity;

	AppDriver(String args)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Null or empty args add no extra, so the activity starts without one.
		if(args != null && args.length() > 0)
			intent.putExtra("args", args);
		// setup takes the activity through its start-up lifecycle before the first idle.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		idle();
	}

	void idle()
	{
		GameLoop.run(600);
	}

	private void touch(int action, int x, int y)
	{
		long t = SystemClock.uptimeMillis();
		// The down time and the event time are the same instant. The event goes to the decor view,
		// so it passes through the view hierarchy the way a real touch would.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
		// Events from obtain come from a shared pool and are handed back once they have been
		// dispatched.
		e.recycle();
	}

	void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	void drag(int x1, int y1, int x2, int y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Four points at quarter steps, using integer division: going from 0 to 10 gives 2, 5, 7
		// and 10, so the last move matches the point where the finger lifts.
		for(int i = 1; i <= 4; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle();
	}

	/** A key by its number or its KeyEvent name, with or without "KEYCODE_" (e.g. DPAD_DOWN, ENTER, 5). */
	void key(String name)
	{
		// Digit strings and full names pass through unchanged; any other name gets the prefix, so
		// ENTER becomes KEYCODE_ENTER.
		int code = KeyEvent.keyCodeFromString(name.matches("\\d+") || name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
		if(code == KeyEvent.KEYCODE_UNKNOWN)
			throw new IllegalArgumentException("unknown key: " + name);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/** Ends the Activity as the system does after finish() or when the user leaves it. */
	void stop()
	{
		controller.pause().stop().destroy();
	}

	/** Draws the window into a PNG (real pixels only in NATIVE graphics). */
	void save(File file) throws IOException
	{
		View screen = activity.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bmp));
		// Creates the parent folders so that a new output path can be written.
		file.getParentFile().mkdirs();
		try(OutputStream out = new FileOutputStream(file))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
