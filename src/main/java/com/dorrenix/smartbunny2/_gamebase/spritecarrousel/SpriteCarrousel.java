/*
 * Draws a ring of textured items around a vertical axis in tilted perspective, using one shared
 * Sprite that it registers itself with as rendering listener. Items added through addItem keep
 * their own textures, with a greyscale copy for disabled items and, when reflections are on, a
 * mirrored copy plus a fading mask. Each render call derives a depth value per item from its angle
 * and spinAngle, sorts items by it, and draws them far to near, saving and restoring the sprite's
 * geometry around each one. spin(boolean) picks the neighbouring index and sets targetSpinAngle,
 * update(dt) eases spinAngle toward it and notifies the listener when it snaps, and selectItem
 * jumps without animation.
 */
package com.dorrenix.smartbunny2._gamebase.spritecarrousel;

import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Desktop;
import com.dorrenix.minifc.miniawt.gdi.Bitmap;
import com.dorrenix.minifc.miniawt.gdi.Color;
import com.dorrenix.minifc.ministl.ArrayList;
import com.dorrenix.minifc.ministl.MathUtil;

public class SpriteCarrousel implements Sprite.RenderingListener {
	/**
	 * A texture with several surfaces is desaturated surface by surface; otherwise its single
	 * bitmap is changed in place.
	 */
	static void desaturate(Texture texture) {
		if (texture.surfaceNum > 1) {
			for (int i = 0; i < texture.surfaceNum; i++) {
				desaturate(texture.surfaces[i]);
			}
		} else {
			desaturate(texture.bitmap);
		}
	}
	
	/**
	 * Rows are walked with a stride equal to the width, and each pixel keeps its alpha byte while
	 * its colour becomes the grey of Color.getAverage.
	 */
	private static void desaturate(Bitmap bitmap) {
		int[] buffer = bitmap.pixelBuffer;
		int offset = bitmap.pixelOffset;
		int skip = bitmap.width;
		int scanLn = bitmap.width;
		
		for (int i = 0, j = bitmap.height; i < j; i++) {
			for (int k = 0; k < scanLn; k++) {
				int c = buffer[offset + k];
				int a = c & 0xff000000;
				int l = Color.getAverage(c);
				buffer[offset + k] = Color.getColor(a, l, l, l);
			}
			
			offset += skip;
		}
	}
	
	private Sprite sprite;
	private boolean showLabel;
	private boolean withReflection;
	private int radius;
	private float tilt;
	private float depth;
	private ArrayList items;
	private int selectedIndex = 0;
	public float spinAngle;
	public float targetSpinAngle;
	private int targetIndex;
	private ArrayList sortedItems;
	
	public SpriteCarrousel(
		Sprite sprite,
		int radius,
		float tiltAngle,
		boolean showLabel,
		boolean withReflection
	) {
		this(sprite, radius, tiltAngle, showLabel, withReflection, 1.0f);
	}
	
	public SpriteCarrousel(
		Sprite sprite,
		int radius,
		float tiltAngle,
		boolean showLabel,
		boolean withReflection,
		float depth
	) {
		this.showLabel = showLabel;
		this.withReflection = withReflection;
		this.sprite = sprite;
		this.radius = radius;
		this.depth = depth;
		
		// The tangent of the tilt angle scales how far an item rises as it moves back; for
		// example, a tilt of pi/4 gives a factor of 1.
		tilt = MathUtil.sin(tiltAngle) / MathUtil.cos(tiltAngle);
		this.sprite.pRenderingListener = this;
		items = new ArrayList(32);
		this.sortedItems = new ArrayList(32);
		this.pCarrouselAnimationListener = null;
	}
	
	/**
	 * Items are spaced evenly around the circle; with 4 items, index 1 sits at pi/2.
	 */
	private float angleOf(int index) {
		int itemCount = items.size;
		return 6.2831855f * index / itemCount;
	}
	
	public void addItem(String name, Texture texture, boolean disabled) {
		items.addElement(new Item(name, texture, disabled, withReflection));
	}
	
	public void destruct() {
		for (int i = 0; i < items.size; i++) {
			Item item = (Item) items.elementAt(i);
			item.destruct();
		}
		items.removeAllElements();
		sortedItems.removeAllElements();
	}
	
	// get methods
	public ArrayList getItems() {
		return items;
	}
	
	public Item getSelectedItem() {
		return (Item) items.elementAt(selectedIndex);
	}
	public int getSelectedItemIndex() {
		return selectedIndex;
	}
	
	public boolean render(
		Sprite sprite,
		Object canvas,
		boolean resize,
		int displayX,
		int displayY,
		float scale,
		boolean flip
	) {
		int itemCount = items.size;
		
		// calculate depth values from the angles
		sortedItems.removeAllElements();
		for (int i = 0; i < itemCount; i++) {
			Item item = (Item) items.elementAt(i);
			// The angle is offset by -pi/2 - spinAngle, so the item whose angle equals spinAngle
			// gets sin = -1 and alpha 0, placing it at the front; the farthest item gets 254.
			int alpha = (int) (127
				* (MathUtil.sin(
					6.2831855f * i / items.size - 1.5707964f - spinAngle
				) + 1));
			item.setAlpha(alpha);
			// The original position is recorded because sortedItems is reordered below and the
			// angle is recomputed from this index.
			item.index = i;
			
			sortedItems.addElement(item);
		}
		Object[] array = sortedItems.buffer;
		int offset = sortedItems.bufferOffset;
		// Exchange sort on the raw buffer in descending alpha, so the farthest items are drawn
		// first and nearer ones paint over them.
		for (int i = 0; i < itemCount; i++) {
			for (int j = i + 1; j < itemCount; j++) {
				Item item_i = (Item) array[offset + i];
				Item item_j = (Item) array[offset + j];
				if (item_i.getAlpha() < item_j.getAlpha()) {
					Object temp = array[offset + i];
					array[offset + i] = array[offset + j];
					array[offset + j] = temp;
				}
			}
		}
		
		int[] rect = new int[4];
		for (int i = 0; i < itemCount; i++) {
			Item item = (Item) sortedItems.elementAt(i);
			
			// scale it after the origin texture size
			int oldPosX, oldPosY, oldWidth, oldHeight, oldAlpha;
			oldPosX = sprite.x;
			oldPosY = sprite.y;
			oldWidth = sprite.width;
			oldHeight = sprite.height;
			oldAlpha = sprite.textureTransparency;
			sprite.width = Desktop.virtualToDesktop(
				item.getTexture().width
			);
			sprite.height = Desktop.virtualToDesktop(
				item.getTexture().height
			);
			if (withReflection) {
				// Scaled to five eighths of alpha, so 254 becomes 158.
				sprite.textureTransparency = item.getAlpha() * 5 >> 3;
			}
			
			// transform X and Y according to angle
			rect[0] = displayX;
			rect[1] = displayY;
			rect[2] = sprite.width;
			rect[3] = sprite.height;
			float angle = item.index * 6.2831855f / items.size
				- 1.5707964f - spinAngle;
			float cos = MathUtil.cos(angle);
			float sin = MathUtil.sin(angle);
			int baseSideX = rect[0];
			int baseSideY = rect[1];
			int baseSideWidth = rect[2];
			int baseSideHeight = rect[3];
			
			int x = (int) (radius * cos);
			// Fixed point with 10000 meaning scale 1: the front item (sin = -1) gets exactly
			// 10000, while a back item with virtual radius 100 and depth 1 gets (2 * 100 * 0.005 +
			// 1) * 10000 = 20000.
			int z = (int) (((MathUtil.sin(angle) + 1) * Desktop.desktopToVirtual(radius) * 0.005f * depth + 1) * 10000);
			// The front item gets no vertical offset, and the back item rises by 2 * radius * tilt
			// before perspective scaling.
			int y = (int) (radius * (MathUtil.sin(angle) + 1) * -tilt);
			
			// Dividing by z / 10000 shrinks far items; with z = 20000 the width is halved.
			int width = baseSideWidth * 10000 / z;
			int height = baseSideHeight * 10000 / z;
			// The scaled item is centred on the centre of the base rectangle, then shifted by the
			// horizontal offset scaled by the same perspective factor.
			x = baseSideX + (baseSideWidth >> 1) - (width >> 1) +
				x * 10000 / z;
			y = y * 10000 / z +
				(baseSideY + (baseSideHeight >> 1) - (height >> 1));
				
			rect[0] = x; rect[1] = y; rect[2] = width; rect[3] = height;
			x = rect[0]; y = rect[1];
			sprite.width = rect[2]; sprite.height = rect[3];
			
			// The reflection is drawn before the item, just below it, with a gap of one virtual
			// pixel, and is masked by the fading mask.
			if (item.getReflection() != null) {
				sprite.setTextures(
					item.getReflection(),
					null,
					item.getReflectionMask()
				);
				sprite.render(
					canvas, resize,
					x, y + sprite.height + Desktop.virtualToDesktop(1),
					scale, flip
				);
			}
			// The name is shown only for the selected item and only once it has stopped at its
			// target angle.
			if (showLabel && item.index == selectedIndex &&
				targetSpinAngle == spinAngle
			) {
				sprite.setText(item.name);
			}
			sprite.setTextures(item.getTexture(), null, null);
			sprite.render(canvas, resize, x, y, scale, flip);
			
			// restore the origin texture size
			sprite.x = oldPosX;
			sprite.y = oldPosY;
			sprite.width = oldWidth;
			sprite.height = oldHeight;
			sprite.texture = null;
			sprite.setText("");
			sprite.textureTransparency = oldAlpha;
		}
		
		return true;
	}
	
	public CarrouselAnimationListener pCarrouselAnimationListener;
	
	public void selectItem(int index) {
		selectedIndex = index;
		// Setting both angles to the same value means update has nothing to animate.
		spinAngle = angleOf(selectedIndex);
		targetSpinAngle = spinAngle;
	}
	
	/**
	 * Free rotation that wraps at 0 and 2pi; targetSpinAngle is left as it is, so a later update
	 * eases spinAngle toward it whenever the two differ.
	 */
	public void spin(float speed, float dt, boolean clockwise) {
		if (clockwise) {
			spinAngle += speed * dt;
			if (spinAngle > 6.2831855f) {
				spinAngle = 0;
			}
		} else {
			spinAngle -= speed * dt;
			if (spinAngle < 0) {
				spinAngle = 6.2831855f;
			}
		}
	}
	
	public void spin(boolean clockwise) {
		// Requests arriving while an animation is still running are ignored.
		if (spinAngle == targetSpinAngle) {
			targetIndex = selectedIndex;
			if (clockwise) {
				targetIndex++;
				if (targetIndex > items.size - 1) {
					targetIndex = 0;
				}
			} else {
				targetIndex--;
				if (targetIndex < 0) {
					targetIndex = items.size - 1;
				}
			}
			selectedIndex = targetIndex;
			
			targetSpinAngle = angleOf(targetIndex);
			
			// Clockwise moves need the target at or above the current angle. For example, with 4
			// items and index 3 at 3pi/2, index 0 at 0 becomes 2pi, a forward turn of pi/2. When
			// both angles pass 2pi, they shift down together.
			if (clockwise) {
				if (targetSpinAngle < spinAngle) {
					targetSpinAngle += 6.2831855f;
				}
				if (targetSpinAngle > 6.2831855f && 
					spinAngle > 6.2831855f
				) {
					targetSpinAngle -= 6.2831855f;
					spinAngle -= 6.2831855f;
				}
			} else {
				// Full turns are subtracted until the target is at or below the current angle. For
				// example, from index 0 at 0, index 3 at 3pi/2 becomes -pi/2.
				while (targetSpinAngle > spinAngle) {
					targetSpinAngle -= 6.2831855f;
				}
				if (targetSpinAngle < -6.2831855f &&
					spinAngle < -6.2831855f
				) {
					targetSpinAngle += 6.2831855f;
					spinAngle += 6.2831855f;
				}
			}
			
			// A gap larger than one full turn is cut by one turn, keeping its direction.
			float delta = targetSpinAngle - spinAngle;
			if (MathUtil.abs(delta) > 6.2831855f) {
				targetSpinAngle = spinAngle + MathUtil.sign(delta) *
					(MathUtil.abs(delta) - 6.2831855f);
			}
		}
	}

	public void update(float dt) {
		if (spinAngle != targetSpinAngle) {
			// The easing rate of 5 makes the step proportional to the remaining gap; it snaps once
			// the gap falls below 0.04 rad, that is, when velocity is under 0.2.
			float velocity = (targetSpinAngle - spinAngle) * 5.0f;
			float threshold = 0.2f;
			if (MathUtil.abs(velocity) < threshold) {
				spinAngle = targetSpinAngle;
				if (pCarrouselAnimationListener != null) {
					// targetIndex is set only by spin(boolean), and that is the item passed to the
					// listener.
					pCarrouselAnimationListener.onAnimationFinished(
						(Item) items.elementAt(targetIndex)
					);
				}
			} else {
				float delta = velocity * dt;
				// keep a minimum step so the animation always finishes
				if (MathUtil.abs(delta) < threshold * threshold) {
					delta = MathUtil.sign(delta) * threshold * threshold;
				}
				spinAngle += delta;
			}
		}
	}
	
	public interface CarrouselAnimationListener {
		public void onAnimationFinished(Item item);
	}
	
	/**
	 * Holds a copy of the name, the texture to draw, and when reflections are on, a vertically
	 * mirrored texture with a brightness mask.
	 */
	public static class Item {
		public String name;
		public boolean disabled;
		public int index;
		private int alpha;
		private Texture texture;
		private Texture reflection;
		private Texture reflectionMask;
		private boolean withReflection;
	
		public Item(
			String name,
			Texture texture,
			boolean disabled,
			boolean withReflection
		) {
			this.disabled = disabled;
			this.withReflection = withReflection;
			this.name = new String(name);
		
			// A disabled item is desaturated on a copy, so the caller's texture is left untouched
			// and the copy is owned by this item.
			if (!this.disabled) {
				this.texture = texture;
			} else {
				this.texture = new Texture(texture);
				desaturate(this.texture);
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
			// Only the desaturated copy made for a disabled item is owned here; a shared texture
			// is not destructed.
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
}
