/*
 * Owns a set of equally sized bitmaps and a cursor into them. Every constructor ends in
 * setSurfaces, which makes the first surface the bitmap, copies its size, resets resolutionLevel
 * to 1 and turns animation on. switchToNextSurface moves the cursor by elapsed time and
 * getCurrentSurface reads it. resize and mirror replace every surface but keep the cursor and each
 * surface's transparency and frame time.
 */
package com.dorrenix.minifc.gameengine;

import com.dorrenix.minifc.miniawt.gdi.Bitmap;

/**
 * One or more surfaces of the same size, loaded from an image resource: a GIF or MNG gives one
 * surface per frame unless only the first frame is asked for. bitmap is the first surface;
 * switchToNextSurface steps through the others, each shown for its own frameTime (seconds).
 */
public class Texture
{
	public int width, height, originalWidth, originalHeight;
	/** Resolution level the image was picked for; its pixels divided by it give virtual units. */
	public int resolutionLevel;
	public boolean animationEnabled;
	public boolean cycleParity;
	public boolean reservedInWarehouse;
	public Bitmap bitmap;
	public int surfaceNum;
	public Bitmap[] surfaces;

	private int currentSurface;
	private float frameElapsed;

	/** A copy with surfaces of its own, on the same frame as src. */
	public Texture(Texture src)
	{
		// Each source surface gets a Bitmap of its own; reservedInWarehouse and cycleParity are
		// not copied and start false.
		Bitmap[] copies = new Bitmap[src.surfaceNum];
		for (int i = 0; i < copies.length; ++i)
			copies[i] = new Bitmap(src.surfaces[i]);
		setSurfaces(copies);
		originalWidth = src.originalWidth;
		originalHeight = src.originalHeight;
		resolutionLevel = src.resolutionLevel;
		animationEnabled = src.animationEnabled;
		// Without these two lines the copy would start at frame 0 with no elapsed time.
		currentSurface = src.currentSurface;
		frameElapsed = src.frameElapsed;
	}

	/**
	 * A single surface filled with color. With hasAlpha the colour's top byte is kept as its
	 * alpha; otherwise the surface is opaque.
	 */
	public Texture(int width, int height, int color, boolean hasAlpha)
	{
		Bitmap surface = new Bitmap(width, height);
		surface.hasAlphaChannel = hasAlpha;
		// Without alpha the top byte is forced on: 0x336699 becomes 0xff336699.
		surface.clear(hasAlpha ? color : (color | 0xff000000));
		setSurfaces(new Bitmap[] { surface });
		originalWidth = width;
		originalHeight = height;
	}

	public Texture(String resourceName, boolean firstFrameOnly)
	{
		this(resourceName, false, firstFrameOnly);
	}

	public Texture(String resourceName, boolean reservedInWarehouse, boolean firstFrameOnly)
	{
		this.reservedInWarehouse = reservedInWarehouse;
		// firstFrameOnly skips the multi-frame loader; when that loader finds no frames, the
		// single-image loader is used instead.
		Bitmap[] frames = firstFrameOnly ? null : Bitmap.loadMultipleBitmapsFromFile(resourceName);
		if (frames == null || frames.length == 0)
			frames = new Bitmap[] { Bitmap.loadFromFile(resourceName) };
		setSurfaces(frames);
		// These are read after setSurfaces, so the original size is the size of the loaded first
		// frame.
		originalWidth = width;
		originalHeight = height;
	}

	private void setSurfaces(Bitmap[] frames)
	{
		surfaces = frames;
		surfaceNum = frames.length;
		// frames must hold at least one bitmap; index 0 becomes bitmap and gives the texture its
		// size.
		bitmap = frames[0];
		width = bitmap.width;
		height = bitmap.height;
		resolutionLevel = 1;
		animationEnabled = true;
	}

	/** Keeps the transparency settings and frame time of from on to. */
	private static void copyLook(Bitmap from, Bitmap to)
	{
		// Without this, replaced surfaces would lose their keying and frame times.
		to.hasTransparentColor = from.hasTransparentColor;
		to.transparentColor = from.transparentColor;
		to.hasAlphaChannel = from.hasAlphaChannel;
		to.frameTime = from.frameTime;
	}

	public void destruct()
	{
		if (surfaces != null)
		{
			// bitmap is surfaces[0], so it is freed here and only nulled below.
			for (int i = 0; i < surfaceNum; ++i)
				surfaces[i].destruct();
			surfaces = null;
		}
		bitmap = null;
		surfaceNum = 0;
	}

	public Bitmap getCurrentSurface()
	{
		// currentSurface stays within 0..surfaceNum-1 because switchToNextSurface wraps it with %.
		return surfaces[currentSurface];
	}

	public int getCurrentSurfaceNo()
	{
		return currentSurface;
	}

	public Bitmap getSurface(int i)
	{
		return surfaces[i];
	}

	/**
	 * Lets dt seconds pass: moves on past every surface whose frameTime has run out, keeping the
	 * rest of the time for the next one. A surface without a frame time is left after one call
	 * with time passing.
	 */
	public void switchToNextSurface(float dt)
	{
		// A single surface never changes, and a dt of zero or less adds no time.
		if (surfaceNum < 2 || dt <= 0)
			return;
		frameElapsed += dt;
		// Example: frame times of 0.1, elapsed 0 and dt 0.25 move on twice, leaving 0.15 and then
		// 0.05, and stop with 0.05 kept.
		for (;;)
		{
			float frameTime = surfaces[currentSurface].frameTime;
			if (frameElapsed < frameTime)
				break;
			currentSurface = (currentSurface + 1) % surfaceNum;
			// A zero frame time would never be outgrown, so the loop steps once and resets the
			// time rather than looping forever.
			if (frameTime <= 0)
			{
				frameElapsed = 0;
				break;
			}
			frameElapsed -= frameTime;
		}
	}

	/** Scales every surface to w x h; originalWidth/Height keep the loaded size. */
	public void resize(int w, int h)
	{
		// At the same size nothing is reallocated.
		if (w == width && h == height)
			return;
		for (int i = 0; i < surfaceNum; ++i)
		{
			Bitmap old = surfaces[i];
			Bitmap scaled = new Bitmap(w, h);
			old.scaleToBitmap(scaled, 0, 0, w, h);
			copyLook(old, scaled);
			// The old surface is freed only after its pixels have been scaled across.
			old.destruct();
			surfaces[i] = scaled;
		}
		// surfaces[0] was replaced, so bitmap must be pointed at the new one.
		bitmap = surfaces[0];
		width = w;
		height = h;
	}

	/** Mirrors every surface; mode is one of Bitmap's MIRROR_ALONG_* values. */
	public void mirror(int mode)
	{
		for (int i = 0; i < surfaceNum; ++i)
		{
			Bitmap old = surfaces[i];
			// Mirroring keeps the size, so width and height stay as they are.
			Bitmap mirrored = new Bitmap(width, height);
			old.mirrorToBitmap(mirrored, mode);
			copyLook(old, mirrored);
			old.destruct();
			surfaces[i] = mirrored;
		}
		bitmap = surfaces[0];
	}
}
