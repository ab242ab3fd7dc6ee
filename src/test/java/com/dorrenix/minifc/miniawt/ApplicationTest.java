/*
 * Drives the Application life cycle under Robolectric. An Activity is built, Application._start
 * binds a TestApp to it, the desktop view is measured and laid out by hand, and GameLoop.run lets
 * the game thread process queued work. setUp leaves behind a focused TestWindow whose listeners
 * record the last key and mouse events. TestWindow also counts paint and animate calls, so each
 * test can tell which drawing path the desktop took. The order of steps matters: startApp only
 * initializes once the desktop has a size, and windows are created after the first frame has run.
 */
package com.dorrenix.minifc.miniawt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.dorrenix.minifc.GameLoop;
import com.dorrenix.minifc.MidpTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(MidpTestRunner.class)
public class ApplicationTest
{
	/**
	 * Counts life-cycle callbacks, so that the tests can check a repeated exit terminates only
	 * once.
	 */
	static class TestApp extends Application
	{
		int created, terminated;

		public void onCreate()
		{
			created++;
		}

		public void onTerminate()
		{
			terminated++;
		}
	}

	/**
	 * Counts paint and animate calls, the two paths the desktop chooses between when it draws a
	 * window.
	 */
	static class TestWindow extends Window
	{
		int paints, animates;

		public void paint()
		{
			paints++;
		}

		public void animate()
		{
			animates++;
		}
	}

	private Activity activity;
	private TestApp app;
	private TestWindow win;
	/**
	 * lastKey holds the type and key code of the latest key event; lastMouse holds its type,
	 * button, x and y.
	 */
	private final int[] lastKey = new int[2];
	private final int[] lastMouse = new int[4];
	/**
	 * Records which window received the last event, to show that events are routed to the focused
	 * window.
	 */
	private Window lastSource;

	@Before
	public void setUp()
	{
		// created only: the Activity's window does not lay the desktop out, the test does
		activity = Robolectric.buildActivity(Activity.class).create().get();
		app = new TestApp();
		Application._start(activity, app, "Test", "Action:startGame");
		// 240x320 is portrait, so the virtual screen takes these sizes without turning.
		layOut(240, 320);
		app.startApp();
		// the first paint, which creates the application, runs on the game thread
		runFrames(0);
		win = new TestWindow();
		win.create("W");
		win.setFocus();
		win.pKeyboardListener = new Window.KeyboardListener()
		{
			public void handleKeyboardEvent(Window source, int type, int keyCode)
			{
				lastSource = source;
				lastKey[0] = type;
				lastKey[1] = keyCode;
			}
		};
		win.pMouseListener = new Window.MouseListener()
		{
			public void handleMouseEvent(Window source, int type, int button, int x, int y)
			{
				lastSource = source;
				lastMouse[0] = type;
				lastMouse[1] = button;
				lastMouse[2] = x;
				lastMouse[3] = y;
			}
		};
	}

	/**
	 * Measures with EXACTLY specs and lays the view out at the origin, as the view system would,
	 * so the desktop ends up exactly w by h.
	 */
	private static void layOut(int w, int h)
	{
		Desktop desktop = Application.desktop;
		desktop.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		desktop.layout(0, 0, w, h);
	}

	/**
	 * Lets the game loop run for ms milliseconds so that posted events and frames are handled on
	 * it.
	 */
	private static void runFrames(int ms)
	{
		GameLoop.run(ms);
	}

	@Test
	public void startAppWaitsForASizeAndTurnsTheVirtualScreenForLandscape()
	{
		assertEquals(240, VirtualDevice.screenWidth);
		assertEquals(320, VirtualDevice.screenHeight);
		assertEquals(0, VirtualDevice.screenOrientation);
		assertEquals(320, win.height);
		assertEquals("Action:startGame", Application.getCommandLineArguments());
		assertEquals("Test", Application.getApplicationName());

		TestApp wide = new TestApp();
		Application._start(activity, wide, "Test", null);
		wide.startApp();
		// With no size yet, startApp leaves the desktop uninitialized; calling it again after
		// layOut completes the start.
		assertFalse(Application.desktop.initialized);
		layOut(640, 480);
		wide.startApp();
		runFrames(0);
		assertTrue(Application.desktop.initialized);
		// 640x480 is landscape: the virtual screen keeps the 320 width and takes orientation 2,
		// while Desktop.width is the real 640.
		assertEquals(320, VirtualDevice.screenWidth);
		assertEquals(2, VirtualDevice.screenOrientation);
		assertEquals(640, Desktop.width);
		// The null command line given to the second _start replaces the earlier one.
		assertNull(Application.getCommandLineArguments());
	}

	@Test
	public void queuedEventsReachTheFocusedWindow()
	{
		// createEvent(1, type, keyCode) posts a key event, and createEvent(2, type, x << 16 | y)
		// posts a mouse event, here at x 100 and y 50.
		Application.eventQueue.postEvent(EventQueue.createEvent(1, 1, -5));
		Application.eventQueue.postEvent(EventQueue.createEvent(2, 0, 100 << 16 | 50));
		runFrames(40);
		assertSame(win, lastSource);
		assertEquals(1, lastKey[0]);
		assertEquals(-5, lastKey[1]);
		assertEquals(0, lastMouse[0]);
		assertEquals(100, lastMouse[2]);
		assertEquals(50, lastMouse[3]);

		// a focus event names the window by its index on the desktop
		TestWindow other = new TestWindow();
		other.create(10, 10, 50, 50);
		// The focus change is queued too, so focus does not move until the loop runs.
		Application.desktop.setFocusedWindowByMessage(other);
		assertSame(win, Application.desktop.getFocusedWindow());
		runFrames(40);
		assertSame(other, Application.desktop.getFocusedWindow());

		// cleared events are never delivered
		Application.eventQueue.postEvent(EventQueue.createEvent(1, 0, 50));
		Application.clearAllEvents();
		runFrames(40);
		// The key type is still 1 from the first event, because the cleared event with type 0
		// never arrived.
		assertEquals(1, lastKey[0]);
	}

	@Test
	public void updatePaintsAndRenderingAnimatesThroughTheDesktop()
	{
		win.paints = 0;
		// update paints at once, without the loop and without animating.
		win.update();
		assertEquals(1, win.paints);
		assertEquals(0, win.animates);

		win.startRender();
		// Once startRender is called, the loop animates the window on its frames, at least twice
		// in 100 ms.
		runFrames(100);
		assertTrue(win.animates >= 2);
		// while it renders, an animated refresh animates the window and a plain one paints it
		int paints = win.paints, animated = win.animates;
		Application.desktop.refresh(true);
		assertEquals(animated + 1, win.animates);
		Application.desktop.refresh(false);
		assertEquals(paints + 1, win.paints);
		win.stopRender();
		int animates = win.animates;
		// After stopRender, further frames leave the animate count unchanged.
		runFrames(100);
		assertEquals(animates, win.animates);
	}

	@Test
	public void theViewIsDrawnBetweenTheFramesOfAMove() throws Exception
	{
		// as a move does between two hops: paint, wait (Application.sleep), paint again
		final CountDownLatch painted = new CountDownLatch(1), drawn = new CountDownLatch(1);
		win.pKeyboardListener = new Window.KeyboardListener()
		{
			public void handleKeyboardEvent(Window source, int type, int keyCode)
			{
				win.update();
				painted.countDown();
				try
				{
					drawn.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e)
				{
				}
				win.update();
			}
		};
		int paints = win.paints;
		Application.eventQueue.postEvent(EventQueue.createEvent(1, 1, -5));
		final Looper game = GameLoop.looper();
		// The loop runs on a thread of its own, so this thread can draw the view while the handler
		// waits inside the event.
		Thread loop = new Thread(() -> shadowOf(game).idleFor(Duration.ofMillis(40)));
		loop.start();
		assertTrue(painted.await(5, TimeUnit.SECONDS));
		// the main thread draws the view while the move is not over: it shows the first frame
		Application.desktop.draw(new android.graphics.Canvas(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888)));
		// Only the handler's first update has painted so far: drawing the view did not paint again
		// but showed that frame.
		assertEquals(paints + 1, win.paints);
		drawn.countDown();
		loop.join();
		// The handler's second update, after the latch opens, makes two paints in all.
		assertEquals(paints + 2, win.paints);
	}

	@Test
	public void exitTerminatesOnceAndStopsTheLoop()
	{
		win.startRender();
		Application.exit();
		Application.exit();
		// The second exit changes nothing: onTerminate ran once and the instance is cleared.
		assertEquals(1, app.terminated);
		assertNull(Application.instance);
		assertTrue(activity.isFinishing());
		int animates = win.animates;
		// The loop has stopped, so the window that was rendering gets no more animate calls.
		runFrames(100);
		assertEquals(animates, win.animates);
	}

	@Test
	public void languageTableGivesItsTextElseTheDefault()
	{
		// When the table file is missing, languageTable stays null and LT_TEXT returns the default
		// it is given.
		Application.setLanguageTable("lt/", "Missing.txt");
		assertNull(Application.languageTable);
		assertEquals("Yes", Application.LT_TEXT("YES", "Yes"));

		Application.setLanguageTable("lt/", "Table.txt");
		assertEquals("Oui", Application.LT_TEXT("YES", "Yes"));
		// Any key for which the table gives no text falls back to the default.
		assertEquals("No", Application.LT_TEXT("NO", "No"));
		assertEquals("Empty", Application.LT_TEXT("EMPTY", "Empty"));
	}
}
