/*
 * Puts a MIDP-style game canvas on an Android View. onSizeChanged makes the offscreen bitmap and
 * its Graphics, and the first time it also calls showNotify. The game thread then calls
 * paintImmediately, which paints into that bitmap and posts an invalidate, so onDraw copies the
 * bitmap to the screen on the UI thread. The canvas's own lock guards the bitmap and Graphics
 * across these three methods. Android key and touch events become MIDP key codes and calls to the
 * overridable key and pointer hooks.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A MIDP-style canvas as an Android View. Painting goes into an offscreen bitmap the size of the
 * view, so paintImmediately can paint at once from whatever thread runs the game; onDraw only shows
 * that bitmap. Android key and touch events become MIDP key codes and pointer calls.
 */
public abstract class Canvas extends View {
	/** The Activity that shows the canvas; set before the canvas is created. */
	public static Context _context;

	/** MIDP key codes and their game actions: the arrows and fire, A to D on 1 3 7 9, 2 4 6 8 5. */
	private static final int[] KEYS = {-1, -2, -3, -4, -5, 49, 51, 55, 57, 50, 56, 52, 54, 53};
	/**
	 * Parallel to KEYS: entry i is the game action of KEYS[i]. For example, KEYS[9] is 50 ('2'),
	 * so ACTIONS[9] is 1, UP, the same action as the up arrow at index 0.
	 */
	private static final int[] ACTIONS = {1, 6, 2, 5, 8, 9, 10, 11, 12, 1, 6, 2, 5, 8};

	private android.graphics.Bitmap offscreen;
	private Graphics graphics;
	/**
	 * Set once by paintImmediately and never cleared, so a later resize that replaces the bitmap
	 * does not call onFirstPaint again.
	 */
	private boolean painted;

	protected Canvas() {
		super(_context);
	}

	/** Called once, with the offscreen Graphics, before the first paint. */
	protected abstract void onFirstPaint(Graphics g);

	/** Called at the end of every paintImmediately. */
	protected abstract void onPaintEnd();

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	public boolean isDoubleBuffered() {
		return true;
	}

	/**
	 * UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, GAME_A to GAME_D 9 to 12; 0 for a key with no action
	 * ('0', '*', '#'); IllegalArgumentException for a code no key gives.
	 */
	public int getGameAction(int keyCode) {
		// Linear search, first match wins. For example, key code -5 is at index 4 and gives FIRE
		// 8, and '5' (53) at index 13 also gives 8.
		for (int i = 0; i < KEYS.length; i++) {
			if (KEYS[i] == keyCode) {
				return ACTIONS[i];
			}
		}
		// '0', '*' and '#' are codes midpKeyCode produces, so they are valid keys that simply have
		// no game action.
		if (keyCode == 48 || keyCode == 42 || keyCode == 35) {
			return 0;
		}
		throw new IllegalArgumentException("key code " + keyCode);
	}

	/** The first key of a game action: the arrows and fire give negative codes, A to D '1' '3' '7' '9'. */
	public int getKeyCode(int gameAction) {
		// Only the first nine entries are searched (the arrows, fire and GAME_A to GAME_D), so the
		// digit keys 2 4 6 8 5 are never returned. getKeyCode(1) gives -1, not '2', and
		// getKeyCode(8) gives -5.
		for (int i = 0; i < 9; i++) {
			if (ACTIONS[i] == gameAction) {
				return KEYS[i];
			}
		}
		throw new IllegalArgumentException("game action " + gameAction);
	}

	/** Paints into the offscreen bitmap now (onFirstPaint(g) first, the first time) and shows it; always ends with onPaintEnd(). */
	public final synchronized void paintImmediately() {
		try {
			// Before the first onSizeChanged with a positive size there is no Graphics, so nothing
			// is painted, but onPaintEnd and the invalidate still happen.
			if (graphics != null) {
				if (!painted) {
					painted = true;
					onFirstPaint(graphics);
				}
				paint(graphics);
			}
		} finally {
			onPaintEnd();
		}
		// postInvalidate may be called off the UI thread; it only schedules onDraw there, which
		// then shows the bitmap under the same lock.
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A zero width or height keeps the previous bitmap and Graphics.
		if (w > 0 && h > 0) {
			// Read outside the lock, since only the UI thread calls onSizeChanged and replaces
			// offscreen.
			boolean first = offscreen == null;
			synchronized (this) {
				// The new bitmap starts blank, so the picture is lost until the next
				// paintImmediately. Any translate on the old Graphics does not carry over.
				offscreen = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
				graphics = new Graphics(new android.graphics.Canvas(offscreen));
			}
			// The first paint is left to the thread that runs the game.
			if (first) {
				showNotify();
			}
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {
		// Shares the lock of the synchronized paintImmediately, so a frame is never copied half
		// painted or while onSizeChanged swaps the bitmap.
		synchronized (this) {
			if (offscreen != null) {
				canvas.drawBitmap(offscreen, 0, 0, null);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int code = midpKeyCode(keyCode);
		// A key with no MIDP code, such as the back key, keeps the View's default handling.
		if (code == 0) {
			return super.onKeyDown(keyCode, event);
		}
		// MIDP reports a held key once; repeats would go to keyRepeated, which nothing uses.
		if (event.getRepeatCount() == 0) {
			keyPressed(code);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int code = midpKeyCode(keyCode);
		if (code == 0) {
			return super.onKeyUp(keyCode, event);
		}
		// Releases are not filtered by repeat count, since Android sends one key-up per press.
		keyReleased(code);
		return true;
	}

	/** D-pad up, down, left, right -1 to -4, centre and enter -5, digits '0'-'9', '*', '#'; 0 for other keys. */
	private static int midpKeyCode(int keyCode) {
		// Maps Android key codes to MIDP codes: the D-pad keys to negative codes and the digit,
		// star and pound keys to their character codes.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_STAR:
			return '*';
		case KeyEvent.KEYCODE_POUND:
			return '#';
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// The Android digit codes are consecutive, so KEYCODE_5 becomes '0' + 5, that is 53
			// ('5').
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		}
		return 0;
	}

	/** Down, move and up in view coordinates become pointerPressed, pointerDragged and pointerReleased. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The float coordinates are truncated, so 12.9 becomes pixel 12.
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
		// A cancelled gesture ends like a release, so a pressed pointer is never left open.
		case MotionEvent.ACTION_CANCEL:
			pointerReleased(x, y);
			break;
		}
		// Every event is consumed; returning false on ACTION_DOWN would stop Android from sending
		// the move and up events that follow.
		return true;
	}
}
