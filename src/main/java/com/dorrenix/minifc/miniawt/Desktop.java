/*
 * Scales a fixed virtual screen onto the real display and draws everything on it:
 * setRealResolution records the device size, updateScaling derives a 16.16 fixed-point scale, a
 * centered desktop rectangle and the shared buffer bitmap, and only then are paints and input
 * accepted. Each paint fills the background, draws visible windows in list order, then the virtual
 * TPad, filters and console, and blacks out the margins. Key and pointer callbacks are posted to
 * Application.eventQueue. The _handle methods send input to the focused window alone, with the
 * TPad able to consume touches first. Window list, focus and filters live in instance fields;
 * geometry and scale are static.
 */
package com.dorrenix.minifc.miniawt;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.BitmapFilter;
import com.dorrenix.minifc.ministl.ArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Desktop extends Canvas
{

	
	public Desktop()
	{
		Thread.currentThread();
		virtualTPad = null;
	}
	
	
	static void setRealResolution(int w, int h)
	{
		Application.realWidth = w;
		Application.realHeight = h;
		
		// snap heights just below 320 (or 240) up to the full size
		if (w == 240 && h < 320 && h > 320 - 28)
			h = 320;
		else if (w == 320 && h < 240 && h > 240 - 28)
			h = 240;
		Application.width = w;
		Application.height = h;
		
		RealDevice.screenWidth = w;
		RealDevice.screenHeight = h;
	}
	
	
	
	private boolean painting;
	private boolean repaintPending;
	private boolean animating;
	/**
	 * Windows later in the list are drawn later and so appear on top. Before updateScaling has
	 * run, nothing is drawn.
	 */
	private void paintDesktop(Graphics g)
	{
		if (!initialized)
			return;
		
		{
			// Read once so a refresh() arriving mid-paint cannot switch between animate and paint
			// partway through the window loop.
			boolean _animating = animating;
			
			// Points the buffer at the current target so getGraphics() and the filters draw into
			// the same surface.
			graphicBuffer.graphics = g;
			
			// All drawing up to the matching negative translate uses desktop coordinates, with
			// (0,0) at the desktop's top-left corner.
			g.translate(x, y);
			if (bkgBitmap != null) // should be painted first
			{
				if (bkgBitmapFillMode == BACKGROUND_BITMAP_FILLING_FIT)
					bkgBitmap.scaleToGraphics(g, 0, 0, width, height);
				else
					bkgBitmap.tileToGraphics(g, 0, 0, width, height);
			}
			else if (bkgColor != -1)
			{
				g.setColor(bkgColor);
				g.fillRect(0, 0, width, height);
			}
			
			/////// paint windows independently onto desktop graphics...
			Window win = singleWindowBeingUpdated;
			// Windows before the one being updated are not redrawn; windows after it are redrawn
			// only where they may cover it.
			int startIdx = win != null ? indexOfWindow(win) : 0;
			for (int size = windows.size, i = startIdx; i < size; i++)
			{
				win = (Window)windows.elementAt(i);
				if (!win.visible)
					continue;
				
				// when a single window is updated, skip windows that do not overlap it
				if (singleWindowBeingUpdated != null && i != startIdx)
				{
					int x0 = win.x, x1 = win.x + win.width, y0 = win.y, y1 = win.y + win.height;
					int _x0 = singleWindowBeingUpdated.x, _x1 = singleWindowBeingUpdated.x + singleWindowBeingUpdated.width, 
						_y0 = singleWindowBeingUpdated.y, _y1 = singleWindowBeingUpdated.y + singleWindowBeingUpdated.height;
					// Strict comparisons, so windows that only share an edge count as not
					// overlapping.
					if (!(x0 < _x1 && _x0 < x1 && y0 < _y1 && _y0 < y1))
						continue;
				}
				
				if (!_animating || Application._pausedInBackground || !win._isRendering)
					win.paint();
				else
					win.animate();

				win.onPaint();
			}
			
			if (hasDoubleBuffer && virtualTPad != null && virtualTPad.active)
				virtualTPad._paint();
			
			/////// paint filters...
			BitmapFilter filter;
			final int size = filters.size;
			for (int i = 0; i < size; i++)
			{
				filter = (BitmapFilter)filters.elementAt(i);
				filter.preFilter();
				filter.filter();
				filter.postFilter();
			}
			
			Application.console.render();
			// The bars below are drawn in screen coordinates, outside the translated desktop area.
			g.translate(-x, -y);
			
			g.setColor(0x000000);
			
			// black out the screen area outside the desktop
			{
				int dx = x, dy = y;
				int w = width, h = height;
				int s_w = Application.width, s_h = Application.height;
				// Bars are drawn only on an axis where the desktop is smaller than the screen.
				// Example: dy=10, h=300, s_h=320 gives a top bar of rows 0-9 and a bottom bar of
				// rows 310-319, just below the desktop's last row.
				if (h < s_h)
				{
					g.fillRect(0, 0, s_w, dy);
					g.fillRect(0, dy + h, s_w, s_h - (dy + h));
				}
				if (w < s_w)
				{
					g.fillRect(0, 0, dx, s_h);
					g.fillRect(dx + w, 0, s_w - (dx + w), s_h);
				}
			}
		}
	}
	
	
	public static float desktopToVirtual(float v)
	{
		// scaling is 16.16 fixed point, so 64 * 1024 means 1.0 and the value is returned
		// unchanged.
		return scaling == 64 * 1024 ? v : (64 * 1024f * v / scaling);
	}
	
	public static float virtualToDesktop(float v)
	{
		return scaling == 64 * 1024 ? v : (scaling * v / (64 * 1024f));
	}
	
	public static int desktopToVirtual(int v)
	{
		// Truncates toward zero. Example: scaling 1.5 (98304) maps v=5 to 327680 / 98304 = 3. The
		// v << 16 result must fit in an int, so |v| must stay below 32768.
		return scaling == 64 * 1024 ? v : (((v) << 16) / scaling);
	}
	
	public static int virtualToDesktop(int v)
	{
		// Adding 1 << 15 rounds to nearest. Example: scaling 1.5 maps v=3 to (294912 + 32768) >>
		// 16 = 5.
		return scaling == 64 * 1024 ? v : (((scaling * (v) + (1 << 15)) >> 16));
	}
	
	
	public final static int IMPERFECT_MAPPING_BY_PADDING = 0;
	public final static int IMPERFECT_MAPPING_BY_BLEEDING = 1;
	public static int imperfectMappingMode = IMPERFECT_MAPPING_BY_PADDING;
	
	/**
	 * Must run after setRealResolution and VirtualDevice's size are set; it sets initialized,
	 * which gates painting and input. Example: virtual 240x320 on a 480x800 view; the view is
	 * relatively taller, so padding is false, scaling = 2.0, width=480, height=640, x=0, y=80.
	 */
	final void updateScaling()
	{
		int virtualW = VirtualDevice.screenWidth;
		int virtualH = VirtualDevice.screenHeight;
		if (virtualW == Application.width && virtualH == Application.height)
		{
			scaling = 64 * 1024;
			width = virtualW;
			height = virtualH;
			x = 0;
			y = 0;
		}
		else
		{
			int viewW = Application.width;
			int viewH = Application.height;
			// Both sizes are 4:3, so the aspect ratio is kept while the target shrinks.
			if ((viewW == 1024 && viewH == 768) || (viewW == 768 && viewH == 1024))
			{
				if (viewW > viewH)
				{
					viewW = 960;
					viewH = 720;
				}
				else
				{
					viewH = 960;
					viewW = 720;
				}
			}
			// compare aspect ratios in 16.16 fixed point
			if ((virtualW << 16) / virtualH == (viewW << 16) / viewH)
			{
				scaling = (viewW << 16) / virtualW;
				width = viewW;
				height = viewH;
			}
			else 
			{
				// Padding fits the full height and leaves side margins; bleeding swaps which axis
				// is fitted.
				boolean padding = (viewW << 16) / viewH > (virtualW << 16) / virtualH;
				if (imperfectMappingMode == IMPERFECT_MAPPING_BY_BLEEDING)
					padding = !padding;
				if (padding)
				{
					scaling = (viewH << 16) / virtualH;
					width = virtualToDesktop(virtualW);
					height = viewH;
				}
				else 
				{
					scaling = (viewW << 16) / virtualW;
					width = viewW;
					height = virtualToDesktop(virtualH);
				}
			}
			// Centers using RealDevice's size, which setRealResolution made equal to
			// Application.width/height.
			x = (RealDevice.screenWidth - width) >> 1;
			y = (RealDevice.screenHeight - height) >> 1;
		}
		
		// integer part of the scaling, rounded up when the fraction exceeds 1/4
		final int integerPart = scaling >> 16;
		// Example: scaling 1.5 gives 1 + 1 = 2, because the fraction 32768 << 2 exceeds 65536;
		// scaling 1.2 gives 1.
		resolutionLevel = integerPart + ((scaling - (integerPart << 16)) << 2 > (1 << 16) ? 1 : 0);
		
		hasDoubleBuffer = isDoubleBuffered();
		// A new Bitmap replaces the old one, so filters added earlier keep targeting the previous
		// object.
		graphicBuffer = new Bitmap(); 
		graphicBuffer.pixelBuffer = null;
		graphicBuffer.width = width;
		graphicBuffer.height = height;
		graphicBuffer.pixelNum = width * height;
		graphicBuffer.bitsPerPixel = 32;
		float[] TEXT_SIZES = {14, 12, 16};
		for (int i = 0; i < 3; i++)
			Font._textSize[i] = virtualToDesktop(TEXT_SIZES[i]);
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		initialized = true;
	}
	
	
	
	// window manager
	
	
	public final Window getWindow(String name)
	{
		final int size = windows.size;
		for (int i = 0; i < size; i++)
		{
			Window win = (Window)windows.elementAt(i);
			// Returns the first window with that name; several windows added without a name all
			// share "".
			if (win.name.equals(name))
				return win;
		}
		return null;
	}
	
	public final Window getFocusedWindow()
	{
		return focusedWindow;
	}
	
	
	public final void addWindow(Window win, String name)
	{
		// Adding a window twice does nothing. The name is set before the creation hooks run.
		if (!windows.contains(win))
		{
			win.name.set(name);
			windows.addElement(win);
			win.defaultCreateProc();
			win.onCreate();
		}
	}
	
	public final void addWindow(Window win)
	{
		addWindow(win, "");
	}
	
	public final void removeWindow(Window win)
	{
		if (windows.contains(win))
		{
			// Hooks run while the window is still in the list, and focus is cleared so it never
			// points at a removed window.
			win.onDestroy();
			win.defaultDestroyProc();
			windows.removeElement(win);
			if (focusedWindow == win)
				focusedWindow = null;
		}
	}
	
	public final void setFocusedWindow(Window win)
	{
		if (windows.contains(win))
			focusedWindow = win;
	}
	
	public final void setFocusedWindowByMessage(Window win)
	{
		// Focus changes later, when the queued event is handled; the event carries the list index,
		// not the window.
		int idx = indexOfWindow(win);
		if (idx != -1)
			Application.eventQueue.postEvent(EventQueue.createEvent(4, 0, idx));
	}
	
	final int indexOfWindow(Window win)
	{
		return windows.indexOf(win);
	}
	
	final Window getWindowAt(int index)
	{
		return (Window)windows.elementAt(index);
	}

	final void propagateActivation(boolean active)
	{
		final int size = windows.size;
		for (int i = 0; i < size; i++)
		{
			Window win = (Window)windows.elementAt(i);
			win.defaultActivationProc(active);
		}
	}
	
	final boolean isAnyWindowRendering()
	{
		final int size = windows.size;
		for (int i = 0; i < size; i++)
		{
			Window win = (Window)windows.elementAt(i);
			if (win != null && win.visible && win.isRendering())
				return true;
		}
		return false;
	}
	
	
	// Fake double buffer
	
	public final void enableDoubleBuffer()
	{
	}
	
	
	
	// Virtual TPad
	
	public final void initVirtualTPad(int originX, int originY)
	{
		initVirtualTPad(originX, originY, 0, 0, 0xffff, -1);
	}
	
	public final void initVirtualTPad(int originX, int originY, int radius, int opacity)
	{
		initVirtualTPad(originX, originY, radius, opacity, 0xffff, -1);
	}
	
	public final void initVirtualTPad(int originX, int originY, int radius, int opacity, int knobOpacity)
	{
		initVirtualTPad(originX, originY, radius, opacity, knobOpacity, -1);
	}
	
	public final void initVirtualTPad(int originX, int originY, int radius, int opacity, int knobOpacity, int outArrowColor)
	{
		// Creates the pad only once, and only after a Graphics target exists, which is first set
		// on the first paint.
		if (getGraphics() != null && virtualTPad == null)
		{
			virtualTPad = new VirtualTPad(originX, originY, radius, opacity, knobOpacity, outArrowColor);
			virtualTPad.setVisible(true);
		}
	}

	public final void uninitVirtualTPad()
	{
		if (virtualTPad != null)
			virtualTPad = null;
	}
	
	public final VirtualTPad getVirtualTPad()
	{
		return virtualTPad;
	}
	
	
	
	// Bitmap filters
	
	public final void addFilter(BitmapFilter filter)
	{
		filter.setTargetBitmap(graphicBuffer);
		filters.addElement(filter);
	}
	
	public final void removeFilter(BitmapFilter filter0)
	{
		final int size = filters.size;
		for (int i = 0; i < size; i++)
		{
			BitmapFilter filter = (BitmapFilter)filters.elementAt(i);
			if (filter == filter0)
			{
				filters.removeElementAt(i);
				break;
			}
		}
	}
	
	public final void removeAllFilters()
	{
		filters.removeAllElements();
	}
	
	
	
	
	public final ArrayList getWindows()
	{
		return windows;
	}
	
	public final Graphics getDirectGraphics()
	{
		return getGraphics();
	}
	
	public final Graphics getGraphics()
	{
		return graphicBuffer.graphics;
	}
	
	public final Bitmap getBuffer()
	{
		return graphicBuffer;
	}
	
	/**
	 * If a paint is running, the request is remembered, and paint() draws once more before
	 * returning.
	 */
	public final void refresh(boolean animated)
	{
		animating = animated;
		if (painting)
		{
			repaintPending = true;
		}
		else
		{
			painting = true;
			paintImmediately();
		}
	}
	
	public final void paintToGraphics(Graphics g)
	{
		paintDesktop(g);
	}
	
	
	public final static int BACKGROUND_BITMAP_FILLING_FIT = 0;
	public final static int BACKGROUND_BITMAP_FILLING_TILE = 1;
	public Bitmap bkgBitmap;
	public int bkgBitmapFillMode = BACKGROUND_BITMAP_FILLING_FIT;
	public int bkgColor = -1;
	
	
	// MIDP
	boolean initialized;
	
	@Override
	protected final void onPaintEnd()
	{
		painting = false;
	}

	@Override
	protected final void onFirstPaint(Graphics g)
	{
		// Sets the target before startApp so startup code can draw through getGraphics().
		graphicBuffer.graphics = g;

		Application.instance.onCreate();
		Application.instance.startApp();
	}


	@Override
	protected final void paint(Graphics g)
	{
		paintDesktop(g);
		painting = false;
		if (repaintPending)
		{
			repaintPending = false;
			paintDesktop(g);
		}
	}

	
	@Override
	protected final void keyPressed(int keyCode)
	{
		if (!initialized)
			return;
		Application.eventQueue.postEvent(EventQueue.createEvent(1, 1, keyCode));
	}

	@Override
	protected final void keyReleased(int keyCode)
	{
		if (!initialized)
			return;
		Application.eventQueue.postEvent(EventQueue.createEvent(1, 0, keyCode));
	}

	@Override
	protected final void pointerPressed(int x, int y)
	{
		if (!initialized)
			return;
		// Both coordinates are packed into one int, x in the high 16 bits and y in the low 16.
		Application.eventQueue.postEvent(EventQueue.createEvent(2, 1, x << 16 | y));
	}

	@Override
	protected final void pointerReleased(int x, int y)
	{
		if (!initialized)
			return;
		Application.eventQueue.postEvent(EventQueue.createEvent(2, 0, x << 16 | y));
	}

	@Override
	protected final void pointerDragged(int x, int y)
	{
		if (!initialized)
			return;
		Application.eventQueue.postEvent(EventQueue.createEvent(2, 3, x << 16 | y));
	}
	
	

	@Override
	public final void showNotify()
	{
		// Starts the app from here only while updateScaling has not yet run.
		if (!initialized)
			Application.instance.startApp();
	}
	
	@Override
	public final void hideNotify()
	{
	}

	
	// Sensors
	final void handleAccelerometer(int x, int y)
	{
		if (focusedWindow != null && focusedWindow.visible && focusedWindow.userInputEnabled)
		{
			focusedWindow.defaultAccelerometerProc(x, y, 0);
			if (focusedWindow.pAccelerometerListener != null)
				focusedWindow.pAccelerometerListener.handleAccelerometerEvent(focusedWindow, x, y, 0);
		}
	}
	
	
	public final void _handleKeyboardEvent(int type, int keyCode)
	{
		if (focusedWindow != null && focusedWindow.visible && focusedWindow.userInputEnabled)
		{
			focusedWindow.defaultKeyboardProc(type, keyCode);
			// focusedWindow is checked again because the default proc can change it.
			if (focusedWindow != null && focusedWindow.pKeyboardListener != null)
				focusedWindow.pKeyboardListener.handleKeyboardEvent(focusedWindow, type, keyCode);
		}
	}

	public final void _handleMouseEvent(int type, int mouseX, int mouseY)
	{
		mouseX -= x;
		mouseY -= y;
		// Converts to desktop coordinates. Points on the right and bottom edges (x == width, y ==
		// height) still pass this check.
		if (!(mouseX >= 0 && mouseX <= width && mouseY >= 0 && mouseY <= height))
			return;
		
		// the virtual TPad gets the event first and may consume it
		if (virtualTPad != null && virtualTPad.active)
		{
			if (virtualTPad.handleTouch(type, mouseX, mouseY))
				return;
		}
		
		
		if (focusedWindow != null && focusedWindow.visible && focusedWindow.userInputEnabled)
		{
			int x0 = mouseX - focusedWindow.x;
			int y0 = mouseY - focusedWindow.y;
			if (x0 >= 0 && x0 < focusedWindow.width && y0 >= 0 && y0 < focusedWindow.height)
			{
				focusedWindow.defaultMouseProcBeforeEventListener(type, x0, y0);
				
				if (focusedWindow != null && focusedWindow.pMouseListener != null)
					focusedWindow.pMouseListener.handleMouseEvent(focusedWindow, type, 0, mouseX, mouseY);
				
				if (focusedWindow != null)
					focusedWindow.defaultMouseProcAfterEventListener(type, x0, y0);
			}
		}
	}
	
	
	public ArrayList windows = new ArrayList(4, 50, "Desktop.windows");
	public Window focusedWindow = null;
	private ArrayList filters = new ArrayList(4, 50, "Desktop.filters");
	private VirtualTPad virtualTPad;
	
	public Bitmap graphicBuffer;
	
	/**
	 * x and y give the desktop's top-left in screen pixels; width and height are its size there;
	 * scaling is virtual-to-desktop in 16.16.
	 */
	public static int width, height, scaling, x, y;
	public static boolean hasDoubleBuffer;
	public static int resolutionLevel;
	public static Font font;

	/**
	 * When non-null, paintDesktop redraws only from this window upward; it must be in the window
	 * list.
	 */
	public static Window singleWindowBeingUpdated;
	
}
