/*
 * Draws a sprite scene each frame. It can first sort the scene's sprite list by z in place, then
 * renders each visible sprite to either the scene's bitmap or the canvas's direct graphics, then
 * overlays navigation hints. In index-entry navigation mode it draws a key token beside each
 * visible GUI sprite; in any other mode it draws a blinking focus rectangle around the focused
 * sprite. A cycle parity flag, flipped once per rendered frame, is passed to sprites and compared
 * with texture state so that shared animations advance only once per frame. The pipeline reads its
 * scene's listeners, offsets and focus colour, so the scene must stay set until destruct.
 */
package com.dorrenix.minifc.gameengine.sprite;

import com.dorrenix.minifc.gameengine.RenderPipeline;
import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.MathUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public
class RenderPipelineSprite extends RenderPipeline
{
	/**
	 * When true, render reorders the scene's own group list by ascending z, so later drawing and
	 * pickSpriteAt's top-down scan both follow that order.
	 */
	public boolean sortSpriteByZOrder;
	public SceneSprite scene;
private final Font font;
/**
 * Accumulated frame time that drives the focus-box blink; it is reset to zero once it grows large,
 * which keeps the sine argument small.
 */
private float blinkTime;

/**
 * In-place quicksort of data[dataStartIndex+left .. dataStartIndex+right] by Sprite.z, recursing
 * on the left partition and looping on the right one; sprites with equal z can end up in any
 * relative order.
 */
private
void quickSortByZ(Object[] data, int dataStartIndex, int left, int right)
{
	int pivot, i, j, ir, ip;
	Object t;

	while (true)
	{
		i = left;
		j = right;
		ip = dataStartIndex + i;
		ir = dataStartIndex + j;
		// Pivot is the floor of the mean of the two end z values, so z 3 and 8 give 5, and it
		// always lies between them.
		pivot = (((Sprite)data[ip]).z + ((Sprite)data[ir]).z) >> 1;

		while(true)
		{
			while (((Sprite)data[dataStartIndex + i]).z < pivot)
			{
				++i;
			}
			while (((Sprite)data[dataStartIndex + j]).z > pivot)
			{
				--j;
			}

			// Swap the out-of-place pair and step past both; once the indices cross, the partition
			// is done.
			if (i <= j)
			{
				t = data[dataStartIndex + i];
				data[dataStartIndex + i] = data[dataStartIndex + j];
				data[dataStartIndex + j] = t;
				++i;
				--j;
			}

			if (j < i)
			{
				break;
			}
		}

		// Elements at left..j are now no greater than the pivot and those at i..right no smaller;
		// the right part is handled by the outer loop instead of by recursion.
		if (left < j)
		{
			quickSortByZ(data, dataStartIndex, left, j);
		}
		if (i < right)
		{
			left = i;
			if (left < right)
			{
				continue;
			}
		}
		break;
	}
}

public
RenderPipelineSprite(SceneSprite scene_)
{
	super(0);
	scene = scene_;
	// Token characters are drawn with the first entry of Sprite.textFont.
	font = Sprite.textFont[0];
}

public
void destruct()
{
	// After this, render must not run, since it dereferences scene.
	scene = null;
	super.destruct();
}

public
String getInfo()
{
	return "OmniGraphics Sprite, 4.0, OmniG Software Inc.";
}

public
void render(float dt_sec)
{
	// Parity flips only for a positive dt, so a redraw with zero dt reuses the current frame's
	// animation state.
	if(dt_sec > 0){
		cycleParity = !cycleParity;
	}
	scene.renderBackground();
	Bitmap targetBitmap = scene.getBitmap();
	// A scene bitmap means off-screen drawing through its graphics; otherwise sprites draw
	// straight to the canvas graphics.
	boolean bufferedMode = targetBitmap != null;
	GameCanvas container = scene.container;
	javax.microedition.lcdui.Graphics g;
	if(!bufferedMode)
	{
		g = container.getDirectGraphics();
	}
	else
	{
		g = targetBitmap.graphics;
	}
	int xOffset = scene.getXOnDesktop();
	int yOffset = scene.getYOnDesktop();

	SceneSprite.SpriteRenderingListener pSpriteRenderingListener = scene.pSpriteRenderingListener;

	ArrayList groups = scene.groups;
	int size = groups.size;

	// fewer than two sprites need no sorting
	if (sortSpriteByZOrder && size > 1)
	{
		quickSortByZ(groups.buffer,
				groups.bufferOffset, 0, size - 1);
	}

	Object renderTarget = null;
	if (bufferedMode)
	{
		renderTarget = targetBitmap;
	}
	else
	{
		renderTarget = g;
	}

	Sprite sprite;

	for (int t = 0; t < size; ++t)
	{
		sprite = (Sprite) groups.elementAt(t);
		if (!sprite.visible)
		{
			continue;
		}
		int ax = sprite.x;
		int ay = sprite.y;

		// Unbuffered scenes draw in desktop coordinates, so sprite positions are shifted by the
		// scene's desktop origin.
		if (!scene.buffered)
		{
			ax += xOffset;
			ay += yOffset;
		}

		// A scene-wide listener replaces all per-sprite drawing, and its return value is ignored;
		// a per-sprite listener that returns false falls back to Sprite.render.
		if (pSpriteRenderingListener == null)
		{
			if(sprite.pRenderingListener == null)
			{
				sprite.render(renderTarget, bufferedMode, ax, ay, dt_sec, cycleParity);
			}
			else
			{
				boolean handled = sprite.pRenderingListener.render(
						sprite, renderTarget, bufferedMode, ax, ay, dt_sec, cycleParity);
				if(!handled)
				{
					sprite.render(renderTarget, bufferedMode, ax, ay, dt_sec, cycleParity);
				}
			}
		}
		else
		{
			pSpriteRenderingListener.renderSprite(sprite, renderTarget,
					bufferedMode, ax, ay, dt_sec, cycleParity);
		}
	}
	/* Navigation Token and Focus box */
	if(GameCanvas._pPoppedOutTipBox == null)
	{
		if(scene.displayNavigationToken &&
		GameCanvas._pPoppedOutTipBox == null)
		{
			if(scene.keyboardNavigationMode == SceneSprite.NAVIGATION_INDEXENTRY)
			{
				int offsetXY = scene.navigationOffset;
				// Unpack the biased 16-bit offsets packed by SceneSprite: X 3 and Y -4 are stored
				// as (10003<<16)|9996 and decode back to 3 and -4.
				int ox = (offsetXY >> 16) - 10000;
				int oy = (offsetXY & 0xffff) - 10000;
				Sprite item;
				char token;
				g.setFont(font);
				for (int t = 0; t < size; ++t)
				{
					item = (Sprite) groups.elementAt(t);
					if(!item.visible){
						continue;
					}
					// Only GUI sprites get a token; the character is the sprite's _index, placed
					// at the scene offset plus the sprite's own packed _indexXY.
					if(item.guiType != Sprite.GUI_NONGUI){
						token = (char) item._index;
						int x = item.x + xOffset + ox;
						int y = item.y + yOffset + oy;

						x += (item._indexXY >> 16) - 10000;
						y += (item._indexXY & 0xffff) - 10000;

						// items without a printable index character show no token
						Texture tex = null;
						// Arrow and enter keys map to images 0 to 4 (left, up, right, down, enter)
						// in _DVDActionTokens, and the sprite is skipped entirely if that array is
						// null.
						if(token == GameCanvas.KEY_LEFT || token == GameCanvas.KEY_RIGHT ||
							token == GameCanvas.KEY_UP || token == GameCanvas.KEY_DOWN ||
							token == GameCanvas.KEY_ENTER)
						{
							if(GameCanvas._DVDActionTokens == null){
								continue;
							}
							int index = 0;
							if(token == GameCanvas.KEY_LEFT){
								index = 0;
							}
							else if(token == GameCanvas.KEY_UP){
								index = 1;
							}
							else if(token == GameCanvas.KEY_RIGHT){
								index = 2;
							}
							else if(token == GameCanvas.KEY_DOWN){
								index = 3;
							}
							else if(token == GameCanvas.KEY_ENTER){
								index = 4;
							}
							tex =  GameCanvas._DVDActionTokens[index];
						}
						else if(token <= 32){
							continue;
						}
						if(tex == null)
						{
							// if no token image loaded, draw character
							g.setColor(0x00000000);
							// A black copy one pixel down and right, under the focus-coloured
							// character, gives a drop shadow.
							g.drawChar(token, (x + 1), (y + 1),
									Graphics.TOP | Graphics.LEFT);
							g.setColor(scene.focusColor);
							g.drawChar(token, (x), (y),
									Graphics.TOP | Graphics.LEFT);
						}
						else
						{
							// The stored parity stops a second switch when several tokens share
							// one texture, so each texture advances once per frame.
							if(tex.animationEnabled && tex.cycleParity != cycleParity)
							{
								tex.switchToNextSurface(dt_sec);
								tex.cycleParity = cycleParity;
							}
							tex.getCurrentSurface().copyToGraphics(g, x, y);
						}
					}
				}
			}
			else
			{
				Sprite item = scene.focusedItem;

				// The box is drawn only for a visible focused item in the topmost visible scene,
				// and only if there is no custom painter or the painter returns false.
				if(item != null && item.visible && scene == scene.container.getTopVisibleSceneSprite() &&
					((scene.pFocusBoxPaintListener != null) ?
					 !scene.pFocusBoxPaintListener.drawCustomFocusBox(scene, item, dt_sec) : true))
				{
					if(dt_sec >= 0)
					{
						blinkTime += dt_sec;
						if(blinkTime > 1000000.0f)
						{
							blinkTime = 0.0f;
						}
					}

					int x = item.x + xOffset;
					int y = item.y + yOffset;
					int px = 0;
					// While rendering, px is 2 whenever sin(8*blinkTime) is not positive, which
					// grows the box by 2 pixels on each side so it pulses.
					if(container.isRendering())
					{
						float blinkWave = MathUtil.sin(blinkTime*8.0f);
						if(!(blinkWave > 0.0f))
						{
							px = 2;
						}
					}

					x -= px;
					y -= px;
					int w = item.width + px + px;
					int h = item.height + px + px;

					// Draw resolutionLevel nested rectangles in black, then the same sizes in
					// focus colour shifted up and left by resolutionLevel. With level 2, black
					// goes at (x,y,w,h) and (x+1,y+1,w-2,h-2), and colour at (x-2,y-2,w,h) and
					// (x-1,y-1,w-2,h-2); level 0 draws nothing.
					int baseLevel = Desktop.resolutionLevel;
					g.setColor(0x00000000);
					int step = 0;
					while(step < baseLevel){
						g.drawRect(x + step, y + step, w - (step << 1), h - (step << 1));
						step++;
					}
					g.setColor(scene.focusColor);
					step = 0;
					while(step < baseLevel){
						g.drawRect(x + step - baseLevel, y + step - baseLevel,
							w - (step << 1), h - (step << 1));
						step++;
					}
				}
			}
		}
	}
}
}
