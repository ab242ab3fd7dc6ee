/*
 * Draws one rectangular screen element in layers: an optional fill colour, a textured image, a
 * plain or bevelled frame and a line or block of text. Each layer draws over the ones before it.
 * The status field chooses between the normal and the bright set of colour, frame, texture, font
 * and text colour. setTextures assigns the textures and derives a missing sprite size and the
 * source clip from them. normalizeTextures resizes the textures to the sprite and rescales that
 * clip. Text is stored in an owned StrBuf and passes through setText, which expands a few escape
 * sequences.
 */
package com.dorrenix.minifc.gameengine.sprite;

import com.dorrenix.minifc.gameengine.Group;
import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.BitmapFont;
import com.dorrenix.minifc.miniawt.gdi.Color;
import com.dorrenix.minifc.miniawt.gdi.NativeGraphics;
import com.dorrenix.minifc.ministl.StrBuf;
import com.dorrenix.minifc.ministl.StringUtil;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Sprite extends Group {
	
	/* Sprite Layout */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	
	/* Bevel Layout */
	public static final int BEVEL_NONE = 0;
	public static final int BEVEL_RAISED = 1;
	public static final int BEVEL_SUNKEN = 2;
	
	/* GUI Types */
	public static final int GUI_NONGUI = 0;
	public static final int GUI_BUTTON = 1;
	public static final int GUI_CHECKBOX = 2;
	public static final int GUI_HYPERLINK = 3;
	public static final int GUI_TIPLINK = 4; // Hyperlink + Tooltip
	public static final int GUI_EDITBOX = 5;

	/**
	 * Indexed directly by a MIDP style value, since STYLE_BOLD, STYLE_ITALIC and STYLE_UNDERLINED
	 * are the bits 1, 2 and 4. Every combination from 0 to 7 therefore has a prebuilt small
	 * proportional font.
	 */
	public static final Font[] textFont = new Font[8];
	static {
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < 2; ++j){
				for (int k = 0; k < 2; ++k) {
					// Packs the three loop bits into a style, e.g. i=1, j=0, k=1 gives 5
					// (underlined and bold). That font is stored at index 5.
					int iFontStyle = ((i << 2) | (j << 1) | k);
					textFont[iFontStyle] = Font.getFont(Font.FACE_PROPORTIONAL, iFontStyle, Font.SIZE_SMALL);
				}
			}
		}
	}
	/**
	 * setText replaces the two-character sequence backslash-n with this string.
	 */
	private static String newline = "\n";
	
	public static interface RenderingListener {
		/** Returns false to have the sprite's default rendering follow. */
		public boolean render(Sprite sprite, Object renderTarget, boolean isBuffered, int x, int y, float dt, boolean cycleParity);
	}

	public RenderingListener pRenderingListener;
	
	/* General display */
	
	// Clipping
	public Texture texture, textureBright, textureAlpha;
	public int textureTransparency, textureOffsetX, textureOffsetY;
	/**
	 * Source rectangle inside the texture bitmap, in bitmap pixels. It starts equal to the sprite
	 * size, which is -1 for an unsized sprite, and setTextures or normalizeTextures reset it.
	 */
	public int clipX, clipY, clipW, clipH;
	public boolean textureTiling;
	public boolean keepTextureSize;
	
	// Background
	public int color = -1, colorBright = -1;
	// Frame
	public int frameBevel = BEVEL_NONE, frameBevelBright = BEVEL_NONE;
	public int frameBevelThickness = 1;
	/**
	 * A value of -1 means no frame is drawn for that state.
	 */
	public int frame = -1, frameBright = -1;
	
	// Sprite Text
	public int textTypeface = Font.FACE_PROPORTIONAL;
	public int textFontStyle = Font.STYLE_PLAIN;
	public int textSize = Desktop.virtualToDesktop(16); // for bitmap font
	public int textColor = 0xFFFFFF;
	public int textColorBright = 0xFFFFFF;
	/**
	 * A value of -1 disables the shadow. Otherwise the native text is drawn once in this colour,
	 * one pixel right and down, before the real text.
	 */
	public int textShadow = -1;
	public int textAlignment = ALIGN_LEFT;
	public boolean textSingleLine;
	public boolean textFormatted;
	public int textOffsetX, textOffsetY;
	public int textPadding;
	private StrBuf text = StrBuf.newInstance();
	public BitmapFont bitmapFont, bitmapFontBright;
	
	public int guiType = GUI_NONGUI;
	public int _indexXY = -1;
	public boolean _persistent;
	public Object _extraInfo;

	// Sprite Set
	public int _index;
	// Video
	public boolean dvdNavigationUnreachable;
	
	/************************************/
	// Constructor
	public Sprite() {
		this(0, 0, -1, -1);
	}

	/**
	 * A negative width or height marks the sprite as unsized, and setTextures then takes its size
	 * from the texture.
	 */
	public Sprite(int x, int y, int width, int height) {
		super();
		
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		clipX = 0;
		clipY = 0;
		clipW = this.width;
		clipH = this.height;
	}
	
	/**
	 * Resizes each non-null texture whose current size differs from the sprite's. With
	 * ifNotLargerOnly set, a texture that is larger in either dimension is left alone, so textures
	 * are only enlarged. Example: for a 40x20 sprite, a 32x16 texture is resized, but a 48x16 one
	 * is skipped. Returns true if at least one texture was resized.
	 */
	public boolean _normalizeTexture(boolean ifNotLargerOnly) {
		int w = width;
		int h = height;
		boolean ret = false;
		if (texture != null && (texture.width != w || texture.height != h)
				&& (!ifNotLargerOnly
				|| texture.width <= w && texture.height <= h)) {
			texture.resize(w, h);
			ret = true;
		}
		if (textureBright != null && (textureBright.width != w || textureBright.height != h)
				&& (!ifNotLargerOnly
				|| textureBright.width <= w && textureBright.height <= h)) {
			textureBright.resize(w, h);
			ret = true;
		}
		if (textureAlpha != null && (textureAlpha.width != w || textureAlpha.height != h)
				&& (!ifNotLargerOnly
				|| textureAlpha.width <= w && textureAlpha.height <= h)) {
			textureAlpha.resize(w, h);
			ret = true;
		}
		return ret;
	}

	public boolean _normalizeTextures() {
		return _normalizeTexture(false);
	}

	/**
	 * The textures are dropped but not destructed, because getClone gives clones the same Texture
	 * objects. text is null afterwards, so getText, setText and render need a sprite that has not
	 * been destructed.
	 */
	@Override
	public void destruct(){
		super.destruct();
		if (text != null) {
			text.destruct();
			text = null;
		}
		if (_extraInfo != null) {
			if (_extraInfo instanceof StrBuf) {
				((StrBuf)_extraInfo).destruct();
			}
			_extraInfo = null;
		}
		if (texture != null) {
			texture = null;
		}
		if (textureBright != null) {
			textureBright = null;
		}
		if (textureAlpha != null) {
			textureAlpha = null;
		}
	}

	/**
	 * Textures and bitmap fonts are shared by reference, while the text and _extraInfo get new
	 * buffers. _extraInfo must therefore be a StrBuf here, or the cast throws. The rendering
	 * listener, textSingleLine, _indexXY, _index and dvdNavigationUnreachable are not copied.
	 */
	public Sprite getClone() {
		Sprite pClone = new Sprite();
		pClone.name.set(name);
		pClone.clipX = clipX;
		pClone.clipY = clipY;
		pClone.clipW = clipW;
		pClone.clipH = clipH;
		pClone.status = status;
		pClone.texture = texture;
		pClone.textureBright = textureBright;
		pClone.textureAlpha = textureAlpha;
		pClone.textureTransparency = textureTransparency;
		pClone.textureTiling = textureTiling;
		pClone.keepTextureSize = keepTextureSize;
		pClone.color = color;
		pClone.colorBright = colorBright;
		pClone.frame = frame;
		pClone.frameBright = frameBright;
		pClone.frameBevel = frameBevel;
		pClone.frameBevelBright = frameBevelBright;
		pClone.frameBevelThickness = frameBevelThickness;
		pClone.textTypeface = textTypeface;
		pClone.textSize = textSize;
		pClone.textFontStyle = textFontStyle;
		pClone.textColor = textColor;
		pClone.textColorBright = textColorBright;
		pClone.textShadow = textShadow;
		pClone.textAlignment = textAlignment;
		pClone.textOffsetX = textOffsetX;
		pClone.textOffsetY = textOffsetY;
		pClone.textPadding = textPadding;
		pClone.textureOffsetX = textureOffsetX;
		pClone.textureOffsetY = textureOffsetY;
		pClone.guiType = guiType;
		pClone.textFormatted = textFormatted;
		pClone.bitmapFont = bitmapFont;
		pClone.bitmapFontBright = bitmapFontBright;
		pClone.text.set(text);
		if (_extraInfo != null) {
			pClone._extraInfo = StrBuf.newInstance((StrBuf) _extraInfo);
		}
		pClone.visible = visible;
		pClone.x = x;
		pClone.y = y;
		pClone.z = z;
		pClone.width = width;
		pClone.height = height;
		pClone.groupType = groupType;
		pClone.status = status;
		pClone._persistent = _persistent;
		pClone.userDefined = userDefined;
		return pClone;
	}

	public Font getFont(){
		return textFont[textFontStyle];
	}

	public StrBuf getText() {
		return text;
	}
	
	/**
	 * After a resize, scales the clip by sprite size over the original texture size, using the
	 * first non-null texture. Example: clipW 64, originalWidth 64 and width 32 give clipW 32.
	 * Integer division truncates, and the original size must be nonzero.
	 */
	public void normalizeTextures() {
		boolean normalized = _normalizeTextures();
		if (normalized) {
			Texture texture = this.texture;
			if (texture == null) {
				texture = textureBright;
			}
			if (texture == null) {
				texture = textureAlpha;
			}
			int oriW = texture.originalWidth;
			int oriH = texture.originalHeight;
			clipW = clipW * width / oriW;
			clipH = clipH * height / oriH;
		}
	}
	
	/**
	 * g must be a Bitmap when isOffScreen is true, and a Graphics otherwise. A status of 0 selects
	 * the normal set, and any other value the bright set. textureAlpha is used in both states.
	 */
	public void render(Object g, boolean isOffScreen, int ofsX, int ofsY, float deltaTime, boolean cycleParity) {
		
		int pixelRectW, pixelRectH;	
		int color, frame, frameBevel, textColor;
		Texture texture;
		Texture textureAlpha;
		
		Graphics offGraphics;
		if (isOffScreen) {
			offGraphics = ((Bitmap) g).graphics;
		} else {
			offGraphics = (Graphics) g;
		}
		pixelRectW = width;
		pixelRectH = height;
		textureAlpha = this.textureAlpha;
		
		if (status == 0) {
			color = this.color;
			frame = this.frame;
			frameBevel = this.frameBevel;
			textColor = this.textColor;
			texture = this.texture;
		} else {
			color = this.colorBright;
			frame = this.frameBright;
			frameBevel = this.frameBevelBright;
			textColor = this.textColorBright;
			texture = this.textureBright;
		}
		
		// Background Color
		if (color != -1) {
			offGraphics.setColor(color);
			offGraphics.fillRect(ofsX, ofsY, pixelRectW, pixelRectH);
		}
		
		if (texture != null) {
			// Image
			Bitmap pBitmap = texture.getCurrentSurface();
			// A clip larger than the current surface makes render return here, so the frame and
			// text are not drawn either.
			if (clipW > pBitmap.width || clipH > pBitmap.height)
				return;

			int ofsXIT = ofsX + textureOffsetX;
			int ofsYIT = ofsY + textureOffsetY;
			int texWidth, texHeight;
			// With keepTextureSize, the target is the texture's original size divided by its
			// resolutionLevel and mapped to desktop pixels. Otherwise the image is stretched over
			// the whole sprite.
			if (keepTextureSize) {
				texWidth = Desktop.virtualToDesktop(texture.originalWidth / texture.resolutionLevel);
			} else {
				texWidth = pixelRectW;
			}
			if (keepTextureSize) {
				texHeight = Desktop.virtualToDesktop(texture.originalHeight / texture.resolutionLevel);
			} else {
				texHeight = pixelRectH;
			}
			// Plain 1:1 copy only when the target size equals the clip and no tiling, transparency
			// or alpha is involved.
			if (!textureTiling && (texWidth == clipW && texHeight == clipH) && textureAlpha == null && textureTransparency == 0) {
				pBitmap.copyToGraphics(offGraphics,
						ofsXIT, ofsYIT,
						clipX, clipY,
						clipW, clipH);
			} else {
				if (textureTiling) {
					pBitmap.tileToGraphics(offGraphics,
							ofsXIT, ofsYIT,
							texWidth, texHeight,
							clipX, clipY,
							clipW, clipH);
				} else {
					// Blending is chosen for a nonzero transparency, a bitmap with its own alpha
					// channel or a separate alpha texture. The alpha surface matches the texture's
					// current frame number, so animated frames keep their masks.
					if (textureTransparency != 0 || pBitmap.hasAlphaChannel || textureAlpha != null) {
						pBitmap.blendToGraphics(
								offGraphics,
								textureAlpha != null ? textureAlpha.getSurface(texture.getCurrentSurfaceNo()) : null,
								textureTransparency,
								ofsXIT, ofsYIT, 
								texWidth, texHeight,
								clipX, clipY,
								clipW, clipH);
					} else {
						pBitmap.scaleToGraphics(offGraphics,
								ofsXIT, ofsYIT,
								texWidth, texHeight,
								clipX, clipY,
								clipW, clipH);
					}
				}
			}
			if (texture.animationEnabled) {
				// The texture remembers the last parity it saw, so it advances one frame per
				// parity flip even when several sprites share it and render it in the same cycle.
				if (texture.cycleParity != cycleParity) {
					texture.switchToNextSurface(deltaTime);
					texture.cycleParity = cycleParity;
				}
			}
		}
		
		// Frame	
		if (frame != -1) {
			int originalWidth = pixelRectW;
			int originalHeight = pixelRectH;
			// The frame box lies one pixel outside the sprite. Example: ofsX 10 and width 20 give
			// left 9, right 30 and frameWidth 21, so drawRect covers columns 9 to 30.
			int actualFrameLeft = ofsX - 1;
			int actualFrameTop = ofsY - 1;
			int actualFrameRight = actualFrameLeft + originalWidth + 1;
			int actualFrameBottom = actualFrameTop + originalHeight + 1;
			int frameWidth = actualFrameRight - actualFrameLeft;
			int frameHeight = actualFrameBottom - actualFrameTop;
			int thickness, frameX1, frameY1, frameX2, frameY2;
			int swapColor;
			if (frameBevel == BEVEL_NONE) {
				offGraphics.setColor(frame);
				int resolutionLevel = Desktop.resolutionLevel;
				// Plain frames get one nested one-pixel ring per desktop resolution level, each
				// ring inset by one more pixel.
				for (int i = 0; i < resolutionLevel; ++i) {
					offGraphics.drawRect(actualFrameLeft + i, actualFrameTop + i, frameWidth - (i << 1), frameHeight - (i << 1));
				}
			} else {
				frameX1 = actualFrameLeft;
				frameY1 = actualFrameTop;
				frameX2 = actualFrameRight - 1;
				frameY2 = actualFrameBottom - 1;
				frameWidth--;
				frameHeight--;
				thickness = Desktop.virtualToDesktop(frameBevelThickness);
				int colorLight, colorDark;
				// The light and dark edges are the frame colour plus and minus the same constant.
				// A sunken bevel swaps them, so the dark edge is on top and left.
				colorLight = Color.add(frame, 4210752);
				colorDark = Color.sub(frame, 4210752);
				if (frameBevel == BEVEL_SUNKEN) {
					swapColor = colorDark;
					colorDark = colorLight;
					colorLight = swapColor;
				}
				// Each pass draws top and left in the light colour and bottom and right in the
				// dark colour, inset by i. The count is frameBevelThickness converted to desktop
				// pixels.
				for (int i = 0; i < thickness; i++) {
					offGraphics.setColor(colorLight);
					offGraphics.drawRect(frameX1 + i, frameY1 + i, frameWidth - (i << 1), 0); // top
					offGraphics.drawRect(frameX1 + i, frameY1 + i, 0, frameHeight - (i << 1)); // left
					offGraphics.setColor(colorDark);
					offGraphics.drawRect(frameX1 + i + 1, frameY2 - i, frameWidth - (i << 1) - 1, 0); // bottom
					offGraphics.drawRect(frameX2 - i, frameY1 + i + 1, 0, frameHeight - (i << 1) - 1); // right
				}
			}
		}
		
		// Text
			
		if (text.length() != 0) {
			int ofsXT, ofsYT, textAreaWidth, textAreaHeight;
			ofsXT = ofsX + textOffsetX;
			ofsYT = ofsY + textOffsetY;
			textAreaWidth = pixelRectW;
			textAreaHeight = pixelRectH;
			// Formatted text is inset by textPadding on every side before the fixed reserve below.
			// Example: width 100 and padding 4 leave 92, then 90 after the 2-pixel reserve.
			if (textFormatted) {
				ofsXT += textPadding;
				ofsYT += textPadding;
				textAreaWidth -= textPadding << 1;
				textAreaHeight -= textPadding << 1;
			}
			
			ofsXT++; // Reserved space on the left
			textAreaWidth -= 2; // Reserved space on the right
			
			boolean drawn = false;
			BitmapFont bitmapFont = status == 0 ? this.bitmapFont : this.bitmapFontBright;
			
			// Draw bitmap text
			if (bitmapFont != null && !GameCanvas.disableBitmapFont) {
				// The bitmap font is used only for ANSI text, and other text falls back to the
				// native font. The bitmap path takes no text colour or shadow from this sprite.
				if (StringUtil.isANSIString(text)) {
					if (textFormatted) {
						bitmapFont.drawFormattedText(offGraphics,
								ofsXT, ofsYT,
								textAreaWidth, textAreaHeight,
								text, textSize, textAlignment);
					} else {
						bitmapFont.drawText(offGraphics,
								ofsXT, ofsYT,
								text, textSize);
					}
					drawn = true;
				}
			}

			// Draw native text
			if (!drawn) {
				offGraphics.setFont(textFont[textFontStyle]);
				if (textFormatted) {
					if (textShadow != -1) {
						offGraphics.setColor(textShadow);
						NativeGraphics.drawFormattedText(offGraphics,
								ofsXT + 1, ofsYT + 1,
								textAreaWidth, textAreaHeight,
								text, textAlignment);
					}
					offGraphics.setColor(status == 0 ? textColor : textColorBright);
					NativeGraphics.drawFormattedText(offGraphics,
							ofsXT, ofsYT,
							textAreaWidth, textAreaHeight,
							text, textAlignment);
				} else {
					if (textShadow != -1) {
						offGraphics.setColor(textShadow);
						NativeGraphics.drawText(offGraphics, ofsXT + 1, ofsYT + 1, text);
					}
					offGraphics.setColor(status == 0 ? textColor : textColorBright);
					NativeGraphics.drawText(offGraphics, ofsXT, ofsYT, text);
				}
			}
		}
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}
	
	/**
	 * Copies the text and expands three escapes: backslash-n becomes a newline, ^c a colon and ^q
	 * a double quote. For example, A^cB becomes A:B.
	 */
	public void setText(StrBuf text) {
		this.text.set(text);
		this.text.replace("\\n", newline);
		this.text.replace("^c", ":");
		this.text.replace("^q", "\"");
	}

	public void setText(String text) {
		this.text.set(text);
		this.text.replace("\\n", newline);
		this.text.replace("^c", ":");
		this.text.replace("^q", "\"");
	}
	
	public void setTextures(Texture textureNormal, Texture textureBright, Texture textureAlpha) {
		setTextures(textureNormal, textureBright, textureAlpha, -1, -1, -1, -1, false);
	}

	public void setTextures(Texture textureNormal, Texture textureBright, Texture textureAlpha, int clipX, int clipY, int clipW, int clipH) {
		setTextures(textureNormal, textureBright, textureAlpha, clipX, clipY, clipW, clipH, false);
	}
	/**
	 * Sizing comes from the normal texture, or from the bright one if the normal one is null. With
	 * both null, only the assignments happen. An alpha texture whose size differs from that
	 * texture's original size is discarded. The clip is taken from the arguments only when all
	 * four are non-negative, and otherwise covers the whole texture at its original or current
	 * size. keepOriginalSize does not set keepTextureSize.
	 */
	public void setTextures(Texture textureNormal, Texture textureBright, Texture textureAlpha, int clipX, int clipY, int clipW, int clipH, boolean keepOriginalSize) {
		texture = textureNormal;
		this.textureBright = textureBright;
		this.textureAlpha = textureAlpha;
		Texture sizeTexture = this.texture == null ? this.textureBright : this.texture;
		if (sizeTexture != null) {
			if (this.width < 0 || this.height < 0) {
				this.width = sizeTexture.originalWidth;
				this.height = sizeTexture.originalHeight;
			}
			if (this.textureAlpha != null && (this.textureAlpha.width != sizeTexture.originalWidth || this.textureAlpha.height != sizeTexture.originalHeight)) {
				this.textureAlpha = null;
			}
			if (clipX >= 0 && clipY >= 0 && clipW >= 0 && clipH >= 0) {
				this.clipX = clipX;
				this.clipY = clipY;
				this.clipW = clipW;
				this.clipH = clipH;
			} else {
				this.clipX = 0;
				this.clipY = 0;
				this.clipW = keepOriginalSize ? sizeTexture.originalWidth : sizeTexture.width;
				this.clipH = keepOriginalSize ? sizeTexture.originalHeight : sizeTexture.height;
			}
		}
	}
}
