package com.dorrenix.minifc.miniawt.gdi.imagedecoder.png;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngDecoder
{
	public static Image decode(InputStream in)
	{
		return null;
	}

	public static void getTransparencyInfo(Bitmap bmp, DataInputStream in)
	{
	}
}
