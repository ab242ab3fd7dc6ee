/*
 * Base window with empty hooks for subclasses to override, tied to the shared Application.desktop.
 * create adds the window to the desktop, destroy removes and releases it, and update and repaint
 * refresh the desktop. startRender and stopRender switch the window in and out of the animated
 * refresh that the application loop runs while any window is rendering. All drawing goes through
 * the desktop's Graphics, not the window's own.
 */
package com.dorrenix.minifc.miniawt;

import com.dorrenix.minifc.miniawt.timing.Ticker;
import com.dorrenix.minifc.ministl.StrBuf;

import javax.microedition.lcdui.Graphics;

public class Window
{
	public static interface MouseListener
	{
		public void handleMouseEvent(Window source, int type, int button, int x, int y);
	}

	public static interface KeyboardListener
	{
		public void handleKeyboardEvent(Window source, int type, int keyCode);
	}

	public static interface AccelerometerListener
	{
		public void handleAccelerometerEvent(Window source, int x, int y, int z);
	}

	public int x, y, width, height;
	public boolean visible;
	public boolean userInputEnabled;
	/**
	 * Set through startRender and stopRender; startRender also resets the ticker.
	 */
	public boolean _isRendering;
	public StrBuf name;
	public MouseListener pMouseListener;
	public KeyboardListener pKeyboardListener;
	public AccelerometerListener pAccelerometerListener;
	protected Ticker _ticker;

	public Window()
	{
		// Input starts enabled; visible stays false until create is called.
		name = StrBuf.newInstance();
		userInputEnabled = true;
		_ticker = new Ticker();
	}

	/**
	 * Adds the window to the desktop under that name, covering the whole desktop.
	 */
	public void create(String name)
	{
		x = 0;
		y = 0;
		// Sized to the desktop at the moment of the call; later changes to the desktop do not
		// resize the window.
		width = Desktop.width;
		height = Desktop.height;
		visible = true;
		Application.desktop.addWindow(this, name);
	}

	public void create(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		visible = true;
		Application.desktop.addWindow(this);
	}

	/**
	 * Takes the window off the desktop and releases it.
	 */
	public void destroy()
	{
		_isRendering = false;
		Application.desktop.removeWindow(this);
		// destruct runs after removal, so the name is released last.
		destruct();
	}

	public void destruct()
	{
		if (name != null)
		{
			name.destruct();
			name = null;
		}
	}

	public void onCreate()
	{
	}

	public void onDestroy()
	{
	}

	public void onPaint()
	{
	}

	public void paint()
	{
	}

	public void animate()
	{
	}

	/**
	 * Repaints this window, and the windows above it that overlap it, now.
	 */
	public void update()
	{
		Desktop desktop = Application.desktop;
		// A window that is not on the desktop is not painted.
		if (desktop.indexOfWindow(this) == -1)
			return;
		// The static marks which window asked for the refresh and is cleared right after it.
		Desktop.singleWindowBeingUpdated = this;
		desktop.refresh(false);
		Desktop.singleWindowBeingUpdated = null;
	}

	/**
	 * Repaints the whole desktop now.
	 */
	public void repaint()
	{
		Application.desktop.refresh(false);
	}

	/**
	 * From now on the application loop calls animate() every frame instead of paint().
	 */
	public void startRender()
	{
		if (!_isRendering)
		{
			// The ticker restarts only when rendering starts, so repeated calls keep its timing.
			_ticker.reset();
			_isRendering = true;
		}
	}

	public void stopRender()
	{
		_isRendering = false;
	}

	public boolean isRendering()
	{
		return _isRendering;
	}

	public void setFocus()
	{
		Application.desktop.setFocusedWindow(this);
	}

	public Graphics getGraphics()
	{
		return Application.desktop.getGraphics();
	}

	public Graphics getDirectGraphics()
	{
		return Application.desktop.getDirectGraphics();
	}

	public Ticker getTicker()
	{
		return _ticker;
	}

	/**
	 * The default procs do nothing here; they are hooks for subclasses.
	 */
	public void defaultCreateProc()
	{
	}

	public void defaultDestroyProc()
	{
	}

	public void defaultActivationProc(boolean active)
	{
	}

	public void defaultKeyboardProc(int type, int keyCode)
	{
	}

	public void defaultMouseProcBeforeEventListener(int type, int x, int y)
	{
	}

	public void defaultMouseProcAfterEventListener(int type, int x, int y)
	{
	}

	public void defaultAccelerometerProc(int x, int y, int z)
	{
	}
}
