/*
 * Holds a sprite scene's navigation settings, listeners and keyboard focus, and builds a
 * RenderPipelineSprite bound to itself that reads these fields each frame. Focus changes go
 * through _setDVDNavigationFocus, which notifies a listener and can refresh the buffer or request
 * a repaint. pickSpriteAt hit-tests sprites from the end of the group list, so the sprite drawn
 * last is tested first.
 */
package com.dorrenix.minifc.gameengine.sprite;

import com.dorrenix.minifc.gameengine.Scene;
import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.miniawt.Desktop;

public
class SceneSprite extends Scene
{
	public final static int X_NAVIGATION = 1;
	public final static int Y_NAVIGATION = 2;
	public final static int FOUR_WAY_NAVIGATION = 0;
	/**
	 * In render, mode 0 (index entry) draws key tokens; any other value, such as this one, makes
	 * it draw a focus box instead.
	 */
	public final static int NAVIGATION_DVDMENU = 1;

	public
	interface FocusItemActiveListener
	{
		void onItemGetFocus(Sprite oldFocusedSprite, Sprite newActiveSprite);
	}

	public
	interface SpriteRenderingListener
	{
		/**
		 * render ignores the returned value.
		 */
		boolean renderSprite(Sprite sprite, /*Graphics|Bitmap*/Object renderTarget, boolean isBuffered, int x, int y, float dt_sec, boolean cycleParity);
	}

	public
	interface FocusBoxPaintListener
	{
		/**
		 * Returning true tells render the box has already been drawn, which suppresses the
		 * built-in rectangle.
		 */
		boolean drawCustomFocusBox(SceneSprite scene, Sprite focusedItem, float dt_sec);
	}


	public
	interface DvdNavigationItemFilterListener
	{
		boolean isItemQualified(Sprite focusedItem, Sprite candidate);
	}

	public final static int NAVIGATION_INDEXENTRY = 0;

	public int keyboardNavigationMode = NAVIGATION_INDEXENTRY;
	public boolean displayNavigationToken = true;

	public int DvdNavigationDirectionPriorityLevel = 5;
	public int DvdNavigationDirectionSupport = FOUR_WAY_NAVIGATION;

	/**
	 * Colour used for token characters and for the focus rectangle.
	 */
	int focusColor = 0x00ffff00;

	public
	SceneSprite(int x_, int y_, int width_, int height_, int bkg_color_, Texture bkg_texture_, int focusColor_,
		int indexTextSize_, int navigationXOffset, int navigationYOffset, int navigationMode)
	{
		this.type = 0;

		x = x_;
		y = y_;
		width = width_;
		height = height_;
		bkgColor = bkg_color_;
		bkgTexture = bkg_texture_;
		focusedItem = null;
		keyboardNavigationMode = navigationMode;
		displayNavigationToken = true;
		DvdNavigationDirectionPriorityLevel = 5;
		DvdNavigationDirectionSupport = FOUR_WAY_NAVIGATION;
		pSpriteRenderingListener = null;
		pFocusBoxPaintListener = null;
		pFocusItemActiveListener = null;
		pDvdNavigationItemFilterListener = null;
		focusColor = focusColor_;
		// Each offset is biased by 10000 into its own 16 bits, so Y must stay within -10000..55535
		// or it spills into the X half.
		navigationOffset = ((navigationXOffset + 10000) << 16) | (navigationYOffset + 10000);

		// The pipeline is created last, after every field it reads has been set.
		renderPipeline = new RenderPipelineSprite(this);
	}

	public SpriteRenderingListener pSpriteRenderingListener;
	public FocusBoxPaintListener pFocusBoxPaintListener;
	public FocusItemActiveListener pFocusItemActiveListener;
	public Sprite focusedItem;
	public DvdNavigationItemFilterListener pDvdNavigationItemFilterListener;
	int navigationOffset;

	public
	void _setDVDNavigationFocus(Sprite item, boolean notify)
	{
		// Unreachable items are ignored with no change. The listener runs before focusedItem is
		// updated, so it sees both the old and the new item, even when they are the same.
		if(!item.dvdNavigationUnreachable)
		{
			if(pFocusItemActiveListener != null){
				pFocusItemActiveListener.onItemGetFocus(focusedItem, item);
			}
			focusedItem = item;
			// With notify, a buffered scene redraws its buffer, and a repaint is requested unless
			// one is already in progress.
			if(notify)
			{
				if(buffered)
				{
					updateBuffer(true, 0.0f);
				}
				if(!container.isRendering())
				{
					container.update();
				}
			}
		}
	}

	public
	void destruct()
	{
		super.destruct();
	}

	public
	Sprite getSprite(String name)
	{
		return (Sprite)getGroup(name);
	}

	public
	Sprite pickSpriteAt(int x, int y)
	{
		return pickSpriteAt(x, y, true);
	}

	public
	Sprite pickSpriteAt(int x, int y, boolean GUIOnly)
	{
		Sprite item, pick;
		int size = groups.size;

		pick = null;
		// Scan from the last group, the sprite drawn on top, down to the first, so the topmost hit
		// wins.
		int n = size - 1;
		while(n >= 0)
		{
			item = (Sprite)groups.elementAt(n);
			if(!item.visible)
			{
				n--;
				continue;
			}
			if(GUIOnly)
			{
				if(item.guiType == Sprite.GUI_NONGUI)
				{
					n--;
					continue;
				}
			}

			int sx = item.x;
			int sy = item.y;
			int fx = sx + item.width;
			int fy = sy + item.height;

			// add a tolerance margin so that touches slightly outside
			// the sprite bounds still pick it
			int touchFault = Desktop.virtualToDesktop(5);
			// Bounds are inclusive and compared with raw sprite x and y, so the point must be in
			// the scene's own coordinates; null is returned when nothing matches.
			if(x >= sx - touchFault && x <= fx + touchFault &&
				y >= sy - touchFault && y <= fy + touchFault)
			{
				pick = item;
				n = -1;
				break;
			}
			n--;
		}
		return pick;
	}
}
