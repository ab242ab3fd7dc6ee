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
	public boolean _isRendering;
	public StrBuf name;
	public MouseListener pMouseListener;
	public KeyboardListener pKeyboardListener;
	public AccelerometerListener pAccelerometerListener;
	protected Ticker _ticker;

	public void create(String name)
	{
	}

	public void create(int x, int y, int width, int height)
	{
	}

	public void destroy()
	{
	}

	public void destruct()
	{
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

	public void update()
	{
	}

	public void repaint()
	{
	}

	public void startRender()
	{
	}

	public void stopRender()
	{
	}

	public boolean isRendering()
	{
		return _isRendering;
	}

	public void setFocus()
	{
	}

	public Graphics getGraphics()
	{
		return null;
	}

	public Graphics getDirectGraphics()
	{
		return null;
	}

	public Ticker getTicker()
	{
		return _ticker;
	}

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
