/*
 * Keeps a scene's groups in an ArrayList along with its drawing surfaces. An unbuffered scene's
 * render lets the pipeline draw straight onto the desktop buffer. A buffered scene's render clears
 * its own bitmap, lets the pipeline draw into it, and copies the result to the desktop. The
 * scene's desktop position is its own offset added to the canvas's x and y, so container must be
 * set before flipping or before drawing an unbuffered background. destruct tears down the groups,
 * buffers, pipeline and name.
 */
package com.dorrenix.minifc.gameengine;

import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.StrBuf;

/**
 * A named layer of groups on a GameCanvas, drawn in the order the groups were added over its
 * background. A buffered scene renders into a bitmap of its own, which flipBuffer then draws at
 * the scene's place on the desktop; an unbuffered scene draws straight onto the desktop buffer.
 */
public class Scene
{
	public StrBuf name;
	public int type;
	public boolean visible;
	public boolean buffered;
	public int x, y, width, height;
	/** -1 draws no background colour. */
	public int bkgColor;
	public Texture bkgTexture;
	/** Colour a background-less buffered scene is cleared to; it stays see-through when flipped. */
	public int transparentColor;
	public RenderPipeline renderPipeline;
	public GameCanvas container;
	public ArrayList groups;
	public Bitmap _targetBitmap;

	/**
	 * getBitmap makes buffer once, at the width and height the scene has at that moment;
	 * keyedBuffer exists only while the scene has no background.
	 */
	private Bitmap buffer;
	private Bitmap keyedBuffer;

	public Scene()
	{
		name = StrBuf.newInstance();
		visible = true;
		bkgColor = -1;
		groups = new ArrayList(16, "Scene._groups");
	}

	/**
	 * A scene equals its name, so ArrayList.elementByName finds scenes by name; any other object
	 * only equals itself.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof String)
			return name.equals(obj);
		return obj == this;
	}

	public Group getGroup(String name)
	{
		// Scans in add order, so when names repeat the earliest group wins; returns null when no
		// group matches.
		for (int i = 0, size = groups.size; i < size; ++i)
		{
			Group group = (Group) groups.elementAt(i);
			if (group.name.equals(name))
				return group;
		}
		return null;
	}

	/**
	 * Names the group and appends it, so it draws above, and is picked before, the groups added
	 * earlier.
	 */
	public void addGroup(String name, Group group)
	{
		group.name.set(name);
		group.container = this;
		groups.addElement(group);
	}

	public void removeGroup(Group group)
	{
		groups.removeElement(group);
		group.container = null;
	}

	/**
	 * The surface the scene draws on: its own buffer at the scene size when buffered (made on
	 * first use), otherwise the desktop buffer it was given, or null before it is on a canvas.
	 */
	public Bitmap getBitmap()
	{
		if (!buffered)
			return _targetBitmap;
		if (buffer == null)
			buffer = new Bitmap(width, height, false);
		return buffer;
	}

	public void updateBuffer()
	{
		updateBuffer(true, 0.0f);
	}

	public void updateBuffer(boolean clear)
	{
		updateBuffer(clear, 0.0f);
	}

	/**
	 * Renders the scene into its buffer, first cleared to transparentColor when clear is set.
	 * Without a background, a copy of the buffer with transparentColor keyed out is kept for
	 * flipping. Does nothing for an unbuffered scene.
	 */
	public void updateBuffer(boolean clear, float dt)
	{
		if (!buffered)
			return;
		// renderPipeline must be set on a buffered scene, because render is called on it without a
		// null check.
		Bitmap buffer = getBitmap();
		// Without clearing, the new frame is drawn over the previous one.
		if (clear)
			buffer.clear(transparentColor);
		renderPipeline.render(dt);

		if (bkgColor == -1 && bkgTexture == null)
		{
			if (keyedBuffer == null)
				keyedBuffer = new Bitmap(width, height);
			// MIDP Image.getRGB copies width x height ARGB pixels into keyedBuffer's array,
			// starting at its offset, with a row stride of width.
			buffer.image.getRGB(keyedBuffer.pixelBuffer, keyedBuffer.pixelOffset, width, 0, 0, width, height);
			// The key keeps only the RGB bits: 0xff00ff00 is stored as 0x00ff00.
			keyedBuffer.transparentColor = transparentColor & 0xffffff;
			Bitmap._setAlphaByTransparentColor(keyedBuffer);
			keyedBuffer.hasTransparentColor = true;
		}
		else if (keyedBuffer != null)
		{
			keyedBuffer.destruct();
			keyedBuffer = null;
		}
	}

	/** Draws the last buffered picture at the scene's place on the desktop. */
	public void flipBuffer()
	{
		// Nothing is drawn before the first buffered render, or while there is no desktop buffer.
		if (buffer != null && _targetBitmap != null)
		{
			Bitmap source = (keyedBuffer != null) ? keyedBuffer : buffer;
			source.copyToBitmap(_targetBitmap, getXOnDesktop(), getYOnDesktop());
		}
	}

	public void render(float dt)
	{
		if (buffered)
		{
			// On this path the buffer is always cleared before the pipeline draws.
			updateBuffer(true, dt);
			flipBuffer();
		}
		else
		{
			renderPipeline.render(dt);
		}
	}

	/**
	 * Fills the scene area with bkgColor, then draws bkgTexture over it stretched to the scene
	 * size. In its own buffer the area starts at 0,0, on the desktop at the scene's place.
	 */
	public void renderBackground()
	{
		Bitmap target = getBitmap();
		// An unbuffered scene that is not yet on a canvas has nothing to draw on.
		if (target == null)
			return;
		// Example: an unbuffered scene at x 10 on a canvas at x 20 fills from desktop x 30.
		int bx = buffered ? 0 : getXOnDesktop();
		int by = buffered ? 0 : getYOnDesktop();
		if (bkgColor != -1)
			target.fillRect(bkgColor, bx, by, width, height);
		if (bkgTexture != null)
		{
			// An animated texture shows its current frame; a 120x80 surface on a 240x160 scene is
			// scaled, while a surface of equal size is copied directly.
			Bitmap surface = bkgTexture.getCurrentSurface();
			if (surface.width == width && surface.height == height)
				surface.copyToBitmap(target, bx, by);
			else
				surface.scaleToBitmap(target, bx, by, width, height);
		}
	}

	public int getXOnDesktop()
	{
		// container must be non-null here.
		return container.x + x;
	}

	public int getYOnDesktop()
	{
		return container.y + y;
	}

	/**
	 * Destroys the groups and the buffers. Textures belong to the canvas's warehouse and are left
	 * alone.
	 */
	public void destruct()
	{
		// Each group is destructed before the list that holds it is released.
		for (int i = 0, size = groups.size; i < size; ++i)
			((Group) groups.elementAt(i)).destruct();
		groups.destruct();
		if (buffer != null)
		{
			buffer.destruct();
			buffer = null;
		}
		if (keyedBuffer != null)
		{
			keyedBuffer.destruct();
			keyedBuffer = null;
		}
		if (renderPipeline != null)
		{
			renderPipeline.destruct();
			renderPipeline = null;
		}
		if (name != null)
		{
			name.destruct();
			name = null;
		}
		container = null;
		_targetBitmap = null;
	}
}
