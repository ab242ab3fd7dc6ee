package com.dorrenix.smartbunny2._gamebase.spritecarrousel;

import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.Color;

public class SpriteCarrousel$Item {
	public String name;
	public boolean disabled;
	public int index;
	private int alpha;
	private Texture texture;
	private Texture reflection;
	private Texture reflectionMask;
	private boolean withReflection;
	
	public SpriteCarrousel$Item(
		String name,
		Texture texture,
		boolean disabled,
		boolean withReflection
	) {
		this.disabled = disabled;
		this.withReflection = withReflection;
		// A null name throws here.
		this.name = new String(name);
		
		// Disabled items get their own greyed copy, which destruct frees; enabled items share the
		// caller's texture, which destruct leaves alone.
		if (!this.disabled) {
			this.texture = texture;
		} else {
			this.texture = new Texture(texture);
			SpriteCarrousel.desaturate(this.texture);
		}
		
		if (this.withReflection) {
			reflection = new Texture(this.texture);
			reflection.mirror(1);
			reflectionMask = new Texture(
				reflection.width, reflection.height,
				0xffffff,
				false
			);
			Bitmap bitmap = reflectionMask.bitmap;
			int[] buffer = bitmap.pixelBuffer;
			int offset = bitmap.pixelOffset;
			int skip = bitmap.width;
			int scanLn = bitmap.width;
			int height = bitmap.height;
			
			// brightness fades from max towards black down the mask
			int max = 0xff - 0x69;
			// 10-bit fixed-point step: level drops by 300 over the full height, so it reaches 0
			// halfway down. With height 100, row 50 gives 150 - 150 = 0. A zero height divides by
			// zero.
			int divisor = 307200 / height;
			for (int i = 0; i < height; i++) {
				int level = max - ((i * divisor) >> 10);
				int c;
				if (level > 0) {
					c = Color.getColor(level, level, level);
				} else {
					c = 0;
				}
				for (int k = 0; k < scanLn; k++) {
					buffer[offset + k] = c;
				}
				
				offset += skip;
			}
		
		} else {
			reflection = null;
			reflectionMask = null;
		}
	}
	
	public void destruct() {
		if (disabled) {
			texture.destruct();
		}
		if (reflection != null) {
			reflection.destruct();
		}
		if (reflectionMask != null) {
			reflectionMask.destruct();
		}
	}
	
	// get methods
	int getAlpha() {
		return alpha;
	}
	Texture getTexture() {
		return texture;
	}
	Texture getReflection() {
		return reflection;
	}
	Texture getReflectionMask() {
		return reflectionMask;
	}
	
	// set methods
	int setAlpha(int alpha) {
		return this.alpha = alpha;
	}
}
