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

	public static void _allocBlock(XBufHeap.Compactable buf, int size, boolean migrate)
	{
	}

	public static void _freeBlock(XBufHeap.Compactable buf)
	{
	}

	public static void _clearXBuffer()
	{
	}

	public static boolean checkResourceExistence(String resourceBase, String fileName)
	{
		return false;
	}

	public static void clearAllEvents()
	{
	}

	public static void exit()
	{
	}

	public static void gc()
	{
	}

	public static String getApplicationName()
	{
		return null;
	}

	public static String getCommandLineArguments()
	{
		return null;
	}

	public static InputStream getResourceAsStream(String name)
	{
		return null;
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
	}

	public static void resourceNotFoundException(String name)
	{
	}

	public static void setLanguageTable(String path, String fileName)
	{
	}

	public static void sleep(int ms)
	{
	}

	public static void throwException(String message)
	{
	}
}
