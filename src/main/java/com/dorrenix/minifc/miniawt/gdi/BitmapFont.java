package com.dorrenix.minifc.miniawt.gdi;

import com.dorrenix.minifc.ministl.StrBuf;

import javax.microedition.lcdui.Graphics;

public class BitmapFont
{
	public BitmapFont(Bitmap bitmap, int columns, int rows, int caseConvertion, int startCode, int transparency, boolean monospace)
	{
	}

	public void destruct()
	{
	}

	public void resize(int scaling)
	{
	}

	public void drawText(Graphics g, int x, int y, StrBuf text, int textSize)
	{
	}

	public void drawFormattedText(Graphics g, int x, int y, int w, int h, StrBuf text, int textSize, int alignment)
	{
	}
}
