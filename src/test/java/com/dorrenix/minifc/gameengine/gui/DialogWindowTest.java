/*
 * Starts the shared TestApp in a plain Activity and opens a DialogWindow from a test template. The
 * listener records the template-loaded callback and each click, and a tap is sent through the
 * desktop view and the game loop. The test checks that focus goes to the dialog, that a tap on
 * btnB is reported with the dialog's context, and that closing gives focus back to the app's
 * canvas.
 */
package com.dorrenix.minifc.gameengine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.MotionEvent;

import com.dorrenix.minifc.GameLoop;
import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.miniawt.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** A 240x320 view, one pixel per template unit. */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w240dp-h376dp")
public class DialogWindowTest
{
	private static void idle()
	{
		// 40 ms of fake time lets the loop handle pending input and draw at least one frame.
		GameLoop.run(40);
	}

	private static void touch(int action, int x, int y)
	{
		// Down time and event time are 0, and the coordinates are view pixels, the same as
		// template units at this size.
		Application.desktop.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	@Test
	public void loadsItsTemplateAndReportsTheClickedSprite()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GameCanvasTest.TestApp app = new GameCanvasTest.TestApp();
		// A null args string, unlike MainActivity, which passes the intent's extra.
		Application._start(activity, app, "EngineTest", null);
		idle();
		final List<String> seen = new ArrayList<String>();
		// (240 - 220) / 2 = 10 and (320 - 200) / 2 = 60, which matches the dialog position noted
		// below.
		DialogWindow.open("enginetest/", "Page1.txt", "ctx", 220, 200, new DialogWindow.DialogWindowListener()
		{
			public void handleMouseEvent(String context, String spriteName)
			{
				seen.add(context + ":" + spriteName);
			}

			public void onTemplateLoaded(String context)
			{
				// Runs once the template is built, so btnB's y is already its template value 60.
				seen.add("loaded " + context + ":" + DialogWindow.getWindow().getSprite("btnB").y);
			}
		});
		// focus moves to the dialog with the next frame
		idle();
		assertSame(DialogWindow.getWindow(), Application.desktop.getFocusedWindow());
		// the dialog sits at 10,60; in it sceneMain at 10,20 holds btnB at 10,60, 40x20
		touch(MotionEvent.ACTION_DOWN, 50, 150);
		touch(MotionEvent.ACTION_UP, 50, 150);
		// The down and up together give one click entry, after the load entry.
		assertEquals("[loaded ctx:60, ctx:btnB]", seen.toString());

		DialogWindow.close();
		assertFalse(DialogWindow.isOpened());
		assertSame(app.canvas, Application.desktop.getFocusedWindow());
	}
}
