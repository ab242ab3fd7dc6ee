/*
 * Tests how Canvas turns Android view events into MIDP Canvas calls, using a Recorder subclass
 * that writes each callback into a log string. Before each canvas is built, setUp gives Canvas the
 * Robolectric application as its static context. Each test then drives layout, paintImmediately,
 * dispatchKeyEvent or dispatchTouchEvent and compares what take() returns.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dorrenix.minifc.MidpTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(MidpTestRunner.class)
public class CanvasTest
{
	/** Records the calls Canvas makes, as Desktop receives them. */
	static class Recorder extends Canvas
	{
		final StringBuilder log = new StringBuilder();
		/**
		 * These hold the Graphics objects passed to onFirstPaint and paint, so a test can check by
		 * identity that both received the same one.
		 */
		Graphics first, painted;

		protected void onFirstPaint(Graphics g) { first = g; log.append("first "); }
		protected void onPaintEnd() { log.append("end "); }
		protected void paint(Graphics g) { painted = g; log.append("paint "); }
		protected void showNotify() { log.append("show "); }
		protected void keyPressed(int k) { log.append("press ").append(k).append(' '); }
		protected void keyReleased(int k) { log.append("release ").append(k).append(' '); }
		protected void pointerPressed(int x, int y) { log.append("down ").append(x).append(',').append(y).append(' '); }
		protected void pointerDragged(int x, int y) { log.append("drag ").append(x).append(',').append(y).append(' '); }
		protected void pointerReleased(int x, int y) { log.append("up ").append(x).append(',').append(y).append(' '); }

		/**
		 * take returns the log and clears it, so each assertion sees only the calls made since the
		 * last take.
		 */
		String take() { String s = log.toString().trim(); log.setLength(0); return s; }
	}

	private Recorder canvas;

	@Before
	public void setUp()
	{
		// Canvas needs this static context before it is built, and it is set again for every test.
		Canvas._context = RuntimeEnvironment.getApplication();
		canvas = new Recorder();
	}

	@Test
	public void firstSizeShowsAndFirstPaintCallsOnFirstPaintAndEveryPaintEndsWithOnPaintEnd()
	{
		canvas.paintImmediately();
		assertEquals("end", canvas.take()); // nothing to paint on before the view has a size
		canvas.layout(0, 0, 40, 30);
		assertEquals("show", canvas.take()); // the first paint is left to the game's thread
		canvas.paintImmediately();
		assertEquals("first paint end", canvas.take());
		// The first paint and its onFirstPaint get the same Graphics object.
		assertSame(canvas.first, canvas.painted);
		canvas.paintImmediately();
		assertEquals("paint end", canvas.take());
	}

	private boolean key(int action, int code, int repeat)
	{
		// The KeyEvent has down and event times of 0; repeat is the repeat count that marks
		// auto-repeat.
		return canvas.dispatchKeyEvent(new KeyEvent(0, 0, action, code, repeat));
	}

	@Test
	public void keysBecomeMidpCodesAndGameActions()
	{
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 1); // a repeat is not a new press
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STAR, 0);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POUND, 0);
		assertFalse(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0)); // left to the Activity
		// Up is -1 for both press and release, and its repeat adds no second press. Down, left,
		// right and enter are -2 to -5, while 7, star and pound report their character codes 55,
		// 42 and 35.
		assertEquals("press -1 release -1 press -2 press -3 press -4 press -5 press 55 press 42 press 35", canvas.take());

		// The two arrays pair up by index. Digits 2, 4, 6, 8 and 5 give the same actions as the
		// arrows and enter (1, 2, 5, 6, 8). Digits 1, 3, 7 and 9 give 9 to 12. Digit 0, star and
		// pound give 0.
		int[] codes = {-1, -2, -3, -4, -5, 49, 51, 55, 57, 50, 56, 52, 54, 53, 48, 42, 35};
		int[] actions = {1, 6, 2, 5, 8, 9, 10, 11, 12, 1, 6, 2, 5, 8, 0, 0, 0};
		for (int i = 0; i < codes.length; i++)
			assertEquals("code " + codes[i], actions[i], canvas.getGameAction(codes[i]));
		// Only the first nine pairs are checked in reverse. From index 9 on, the actions repeat
		// earlier ones, and those actions map back to the arrow codes, not the digits.
		for (int i = 0; i < 9; i++)
			assertEquals(codes[i], canvas.getKeyCode(actions[i]));
		try
		{
			// 65 is not among the known codes, so getGameAction must throw.
			canvas.getGameAction(65);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
		try
		{
			// 3 is not among the known actions, so getKeyCode must throw.
			canvas.getKeyCode(3);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	@Test
	public void touchBecomesPointerCalls()
	{
		canvas.layout(0, 0, 40, 30);
		// layout gives the view its size and logs "show", and take discards that entry before the
		// touches.
		canvas.take();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 3; i++)
			canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 5 + i, 20 - i, 0));
		assertEquals("down 5,20 drag 6,19 up 7,18", canvas.take());
	}
}
