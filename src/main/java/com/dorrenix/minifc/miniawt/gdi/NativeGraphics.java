package com.dorrenix.minifc.miniawt.gdi;

import com.dorrenix.minifc.ministl.StrBuf;

import javax.microedition.lcdui.Graphics;

public final class NativeGraphics
{
	public static void drawText(Graphics g, int x, int y, StrBuf text)
	{
	}

	public static void drawText(Graphics g, int x, int y, String text)
	{
	}

	public static void drawFormattedText(Graphics g, int x, int y, int w, int h, StrBuf text, int alignment)
	{
	}
}
