package com.dorrenix.minifc.miniawt.gdi.imagedecoder.mng;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;

import java.io.InputStream;

public final class MngDecoder
{
	public static void decode(InputStream in, Bitmap target)
	{
	}

	public static Bitmap[] getAllFrames()
	{
		return null;
	}
}
