package com.dorrenix.minifc.miniawt.gdi.imagedecoder.gif;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;

import java.io.InputStream;

public final class GifDecoder
{
	public static void decode(InputStream in, Bitmap target)
	{
	}

	public static Bitmap[] getAllFrames()
	{
		return null;
	}
}
