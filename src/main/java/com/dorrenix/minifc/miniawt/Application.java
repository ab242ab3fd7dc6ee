package com.dorrenix.minifc.miniawt;

import com.dorrenix.minifc.miniawt.sound.Speaker;
import com.dorrenix.minifc.ministl.Properties;
import com.dorrenix.minifc.ministl.XBufHeap;

import java.io.InputStream;

public abstract class Application
{
	public static int width, height, realWidth, realHeight;
	public static boolean _pausedInBackground;
	public static Application instance;
	public static Desktop desktop;
	public static EventQueue eventQueue;
	public static Properties languageTable;
	public static Console console;
	public static Speaker speaker;

	public abstract void onCreate();

	public abstract void onTerminate();

	public void startApp()
	{
	}

	public void openWaittingBox(String message)
	{
	}

	public void closeWaittingBox()
	{
	}

	public void setWaittingBoxMessage(String message)
	{
	}

	/** element capacity of the shared heap of each XBufHeap.TYPE_*; larger requests get private arrays */
	private static final int[] heapCapacity = { 8192, 1024, 65536, 4096, 32768, 16384 };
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
		if (heap == null && !buildingHeap)
		{
			buildingHeap = true;
			try
			{
				heap = heaps[type] = new XBufHeap(instance, type, heapCapacity[type]);
			}
			finally
			{
				buildingHeap = false;
			}
		}
		if (buildingHeap)
			heapLists[heapListCount++] = buf;
		for (int i = 0; i < heapListCount; ++i)
		{
			if (heapLists[i] == buf)
			{
				heap = null;
				break;
			}
		}

		if (heap != null)
		{
			heap.alloc(buf, size, migrate);
		}
		else
		{
			Object old = buf.getBuffer();
			Object array = XBufHeap.getJavaArray(type, size);
			if (migrate && old != null)
			{
				int oldSize = buf.getBufferSize();
				System.arraycopy(old, buf.getBufferOffset(), array, 0, (oldSize < size) ? oldSize : size);
			}
			buf.setBuffer(array);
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
		return name != null && Application.class.getResource("/" + name) != null;
	}

	public static void clearAllEvents()
	{
	}

	public static void exit()
	{
	}

	public static void gc()
	{
		System.gc();
	}

	private static String applicationName;

	public static String getApplicationName()
	{
		return applicationName;
	}

	public static String getCommandLineArguments()
	{
		return null;
	}

	/**
	 * A class-path resource (src/main/resources); null when it is missing.
	 */
	public static InputStream getResourceAsStream(String name)
	{
		return Application.class.getResourceAsStream("/" + name);
	}

	public static String getTextFromLT(String key, String defaultText)
	{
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

	public static void setLanguageTable(String path, String fileName)
	{
	}

	public static void sleep(int ms)
	{
	}

	/**
	 * Prints the message with a stack trace; does not throw.
	 */
	public static void throwException(String message)
	{
		new Exception(message).printStackTrace();
	}
}
