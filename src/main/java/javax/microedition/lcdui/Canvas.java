package javax.microedition.lcdui;

import android.content.Context;
import android.view.View;

public abstract class Canvas extends View {
	/** The Activity that shows the canvas; set before the canvas is created. */
	public static Context _context;

	protected Canvas() {
		super(_context);
	}

	protected abstract void a(Graphics g);

	protected abstract void c();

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

	public int getGameAction(int keyCode) {
		return 0;
	}

	public int getKeyCode(int gameAction) {
		return 0;
	}

	public final void paintImmediately() {
	}
}
