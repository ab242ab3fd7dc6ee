/*
 * Runs a MIDP-style game on Android through static state shared with the rest of the program.
 * _start installs the application and a fresh Desktop, and startApp starts a game thread once the
 * desktop has a size. From then on, the frame runnable drains the EventQueue into the desktop and
 * refreshes the rendering windows about every FRAME_INTERVAL ms. Termination comes either from
 * exit on the game thread or from _stop, called by the Activity; clearing instance both ends the
 * loop and makes sure onTerminate runs only once. The remaining methods are helpers: pooled buffer
 * blocks in per-type XBufHeaps, class-path resources, the language table and a waiting box drawn
 * straight onto the desktop.
 */
package com.dorrenix.minifc.miniawt;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;

import com.dorrenix.minifc.miniawt.gdi.NativeGraphics;
import com.dorrenix.minifc.miniawt.sound.Speaker;
import com.dorrenix.minifc.ministl.OsUtil;
import com.dorrenix.minifc.ministl.Properties;
import com.dorrenix.minifc.ministl.StrBuf;
import com.dorrenix.minifc.ministl.XBufHeap;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Application
{
	public static int width, height, realWidth, realHeight;
	/**
	 * volatile so the loop on the game thread sees a change made on another thread without
	 * locking.
	 */
	public static volatile boolean _pausedInBackground;
	public static Application instance;
	public static Desktop desktop;
	public static EventQueue eventQueue = new EventQueue();
	public static Properties languageTable;
	public static Console console = new Console();
	public static Speaker speaker = new Speaker();

	/** one frame of the application loop every FRAME_INTERVAL ms */
	private static final int FRAME_INTERVAL = 30;

	private static Activity activity;
	private static String commandLine;

	/** the application loop's own thread: the game paints and sleeps there, not on the main thread */
	private HandlerThread thread;
	private Handler handler;
	private boolean started;
	private boolean waitingBoxOpen;

	private final Runnable frame = new Runnable()
	{
		public void run()
		{
			// a terminated or replaced application stops its loop
			if (instance != Application.this)
				return;
			// Events are handled before drawing, so a frame reflects the input queued before it.
			dispatchEvents();
			// An animated refresh: the rendering windows animate. Nothing is drawn while the
			// Activity is in the background.
			if (!_pausedInBackground && desktop.isAnyWindowRendering())
				desktop.refresh(true);
			// Reposted only after the work is done, so frames are at least FRAME_INTERVAL ms apart
			// plus the time a frame takes; without this line the loop ends.
			handler.postDelayed(this, FRAME_INTERVAL);
		}
	};

	/**
	 * Called by the launcher Activity: makes app the running application and a new Desktop the
	 * Activity's content view. The program itself starts once the desktop has a size.
	 */
	public static void _start(Activity activity, Application app, String name, String commandLine)
	{
		instance = app;
		OsUtil.applicationName = name;
		Application.activity = activity;
		Application.commandLine = commandLine;
		// A new queue drops events left from an earlier run, and clearing languageTable makes the
		// new run load its own table.
		eventQueue = new EventQueue();
		languageTable = null;
		_pausedInBackground = false;
		Canvas._context = activity;
		desktop = new Desktop();
		desktop.setFocusable(true);
		desktop.setFocusableInTouchMode(true);
		activity.setContentView(desktop);
		desktop.requestFocus();
	}

	public abstract void onCreate();

	public abstract void onTerminate();

	/**
	 * Does nothing until the desktop has a size. The first time it has one, the screen and the
	 * scaling from the templates' virtual screen are set up and the application loop starts on
	 * its own thread, as a MIDP event thread: the first paint (which creates the application),
	 * input and animation all run there, so the game may paint and sleep in the middle of a
	 * move while the main thread keeps drawing the view.
	 */
	public void startApp()
	{
		int w = desktop.getWidth(), h = desktop.getHeight();
		// Can be called repeatedly until layout gives the desktop a width; after that, started
		// makes further calls do nothing.
		if (started || w <= 0)
			return;
		started = true;
		Desktop.setRealResolution(w, h);
		// the templates are laid out for a 240x320 screen, turned when the view is wider
		if (w > h)
		{
			VirtualDevice.screenWidth = 320;
			VirtualDevice.screenHeight = 240;
			VirtualDevice.screenOrientation = 2;
		}
		else
		{
			VirtualDevice.screenWidth = 240;
			VirtualDevice.screenHeight = 320;
			VirtualDevice.screenOrientation = 0;
		}
		desktop.updateScaling();
		thread = new HandlerThread("game");
		thread.start();
		// The handler posts to the game thread's looper, so the first paint, the frames and
		// termination all run there in posting order.
		handler = new Handler(thread.getLooper());
		// This is posted ahead of the delayed frame, so the first paint always runs before the
		// first frame.
		handler.post(new Runnable()
		{
			public void run()
			{
				desktop.paintImmediately();
			}
		});
		handler.postDelayed(frame, FRAME_INTERVAL);
	}

	/**
	 * Called by the launcher Activity when it is destroyed: unless exit() has already ended this
	 * application, it is terminated on its own thread; the main thread waits for that thread
	 * to stop.
	 */
	public final void _stop()
	{
		Runnable terminate = new Runnable()
		{
			public void run()
			{
				// Skipped when exit has already cleared instance, so onTerminate never runs twice.
				if (instance == Application.this)
				{
					onTerminate();
					instance = null;
				}
			}
		};
		// startApp never started a thread, so termination runs on the calling thread.
		if (thread == null)
		{
			terminate.run();
			return;
		}
		handler.post(terminate);
		// quitSafely lets messages already due, including terminate, run first; a frame still
		// waiting out its delay is dropped.
		thread.quitSafely();
		try
		{
			// An interrupt ends the wait early.
			thread.join();
		} catch (InterruptedException e)
		{
		}
	}

	/**
	 * Hands every queued event to the desktop: 1 key, 2 pointer (x in the high 16 bits of the
	 * data, y in the low 16), 4 focus to the window at an index.
	 */
	private static void dispatchEvents()
	{
		long event;
		while ((event = eventQueue.nextEvent()) != 0)
		{
			int subtype = EventQueue.getSubtype(event), data = EventQueue.getData(event);
			// Events of any other type are dropped.
			switch (EventQueue.getType(event))
			{
			case 1:
				desktop._handleKeyboardEvent(subtype, data);
				break;
			case 2:
				// Example: data 0x0064FFFB gives x 100 (the shift keeps the sign) and y -5 (from
				// the short cast); both values must fit in 16 signed bits.
				desktop._handleMouseEvent(subtype, data >> 16, (short)data);
				break;
			case 4:
				// An index past the last window is ignored.
				if (data < desktop.getWindows().size)
					desktop.setFocusedWindow(desktop.getWindowAt(data));
				break;
			}
		}
	}

	/**
	 * Shows a message box over the desktop at once, e.g. while a template loads.
	 */
	public void openWaittingBox(String message)
	{
		waitingBoxOpen = true;
		setWaittingBoxMessage(message);
	}

	public void closeWaittingBox()
	{
		// Only the flag is cleared: the box stays on screen until something paints over it, but
		// later messages are ignored.
		waitingBoxOpen = false;
	}

	public void setWaittingBoxMessage(String message)
	{
		// Nothing is drawn unless the box has been opened and the desktop already has a buffer.
		if (!waitingBoxOpen || desktop.graphicBuffer == null)
			return;
		Graphics g = desktop.getGraphics();
		if (g == null)
			return;
		// the same lock as the desktop's paint and onDraw
		synchronized (desktop)
		{
			// Example: if virtualToDesktop doubles values, the box is 320x56, centred in the
			// desktop area.
			int w = Desktop.virtualToDesktop(160), h = Desktop.virtualToDesktop(28);
			int x = Desktop.x + ((Desktop.width - w) >> 1), y = Desktop.y + ((Desktop.height - h) >> 1);
			g.setColor(0x000000);
			g.fillRect(x, y, w, h);
			g.setColor(0xffffff);
			// MIDP drawRect covers width+1 by height+1 pixels, hence the minus one.
			g.drawRect(x, y, w - 1, h - 1);
			g.setFont(Desktop.font);
			NativeGraphics.drawText(g, x + Desktop.virtualToDesktop(8), y + Desktop.virtualToDesktop(6), message);
			// postInvalidate is the Android call that can request a redraw from a thread other
			// than the main one.
			desktop.postInvalidate();
		}
	}

	/** element capacity of the shared heap of each XBufHeap.TYPE_*; larger requests get private arrays */
	private static final int[] heapCapacity = { 8192, 1024, 65536, 4096, 65536, 16384 };
	private static final XBufHeap[] heaps = new XBufHeap[heapCapacity.length];
	/** the heaps' own lists, made while a heap is being built; they always keep private arrays */
	private static final XBufHeap.Compactable[] heapLists = new XBufHeap.Compactable[2 * heapCapacity.length];
	private static int heapListCount;
	private static boolean buildingHeap;

	/**
	 * Gives buf a block of size elements of its type in that type's heap (made on first use), or
	 * a private array when the heap has no room; migrate keeps the old contents.
	 */
	public static void _allocBlock(XBufHeap.Compactable buf, int size, boolean migrate)
	{
		int type = buf.getBufferType();
		XBufHeap heap = heaps[type];
		// The first request for a type builds that type's heap. Calls made while a heap is being
		// built see buildingHeap set, so they build no second heap, are recorded in heapLists and
		// get private arrays.
		if (heap == null && !buildingHeap)
		{
			buildingHeap = true;
			try
			{
				heap = heaps[type] = new XBufHeap(instance, type, heapCapacity[type]);
			}
			finally
			{
				// finally clears the flag even if construction throws, so a later call can try
				// again.
				buildingHeap = false;
			}
		}
		if (buildingHeap)
			heapLists[heapListCount++] = buf;
		// A recorded list gets a private array on every later call too, even after its heap
		// exists.
		for (int i = 0; i < heapListCount; ++i)
		{
			if (heapLists[i] == buf)
			{
				heap = null;
				break;
			}
		}

		// heap is also null for a type requested while another type's heap is being built.
		if (heap != null)
		{
			heap.alloc(buf, size, migrate);
		}
		else
		{
			Object old = buf.getBuffer();
			Object array = XBufHeap.getJavaArray(type, size);
			// Keeps the first min(old size, new size) elements, read from the old offset: going
			// from 100 to 40 or from 40 to 100 copies 40.
			if (migrate && old != null)
			{
				int oldSize = buf.getBufferSize();
				System.arraycopy(old, buf.getBufferOffset(), array, 0, (oldSize < size) ? oldSize : size);
			}
			buf.setBuffer(array);
			// The block is recorded as starting at 0 with length size.
			buf.setBufferOffset(0);
			buf.setBufferSize(size);
		}
	}

	/**
	 * Returns buf's block to its heap; a private array is left to the garbage collector.
	 */
	public static void _freeBlock(XBufHeap.Compactable buf)
	{
		XBufHeap heap = heaps[buf.getBufferType()];
		if (heap != null)
			heap.free(buf);
	}

	/**
	 * Compacts every heap, merging its free blocks.
	 */
	public static void _clearXBuffer()
	{
		for (int i = 0; i < heaps.length; ++i)
		{
			if (heaps[i] != null)
				heaps[i]._gc();
		}
	}

	public static boolean checkResourceExistence(String resourceBase, String fileName)
	{
		String name = com.dorrenix.minifc.ministl.StringUtil.makeFullResourceName(resourceBase, fileName);
		// The leading slash makes the name absolute on the class path rather than relative to this
		// package.
		return name != null && Application.class.getResource("/" + name) != null;
	}

	public static void clearAllEvents()
	{
		eventQueue.clear();
	}

	/**
	 * Terminates the application and closes its Activity (called on the game thread). The loop
	 * stops at its next frame; the thread ends when the Activity is destroyed (_stop).
	 */
	public static void exit()
	{
		Application app = instance;
		if (app == null)
			return;
		// onTerminate runs before instance is cleared; clearing it stops the frame loop and makes
		// _stop skip a second termination.
		app.onTerminate();
		instance = null;
		activity.finish();
	}

	public static void gc()
	{
		System.gc();
	}

	public static String getApplicationName()
	{
		return OsUtil.applicationName;
	}

	/**
	 * The "name:value,..." arguments the application was launched with, or null.
	 */
	public static String getCommandLineArguments()
	{
		return commandLine;
	}

	/**
	 * A class-path resource (src/main/resources); null when it is missing.
	 */
	public static InputStream getResourceAsStream(String name)
	{
		return Application.class.getResourceAsStream("/" + name);
	}

	/**
	 * The language table's text for key, or defaultText when there is no table or no text.
	 */
	public static String getTextFromLT(String key, String defaultText)
	{
		if (languageTable != null)
		{
			StrBuf text = languageTable.getProperty(key);
			// An empty text counts as missing and falls back to defaultText.
			if (text != null && text.length() != 0)
				return text.toString();
		}
		return defaultText;
	}

	public static String LT_TEXT(String key, String defaultText)
	{
		return getTextFromLT(key, defaultText);
	}

	public static void println(String s)
	{
		System.out.println(s);
	}

	/**
	 * Reports a missing resource; does not throw.
	 */
	public static void resourceNotFoundException(String name)
	{
		throwException("Error: can not find resource: " + name);
	}

	/**
	 * Loads the language table from a resource; without the resource there is no table (null).
	 */
	public static void setLanguageTable(String path, String fileName)
	{
		// The table is cleared first, so a failed load leaves no table rather than the previous
		// one.
		languageTable = null;
		if (checkResourceExistence(path, fileName))
		{
			Properties table = new Properties();
			if (table.load(path, fileName))
				languageTable = table;
		}
	}

	/**
	 * Blocks the calling thread; the desktop keeps what was last painted into it.
	 */
	public static void sleep(int ms)
	{
		try
		{
			Thread.sleep(ms);
		} catch (InterruptedException e)
		{
		}
	}

	/**
	 * Prints the message with a stack trace; does not throw.
	 */
	public static void throwException(String message)
	{
		OsUtil.throwException(message);
	}
}
