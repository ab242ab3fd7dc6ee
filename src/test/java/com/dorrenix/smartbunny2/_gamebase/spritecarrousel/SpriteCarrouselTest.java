/*
 * Spins a SpriteCarrousel of four items and checks which item it selects, the angle it settles at
 * and the order in which the ring is drawn. The host sprite records the name of each texture it
 * renders, so rendering the carrousel reveals its back-to-front order.
 */
package com.dorrenix.smartbunny2._gamebase.spritecarrousel;

import static org.junit.Assert.assertEquals;

import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.Texture;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Desktop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class SpriteCarrouselTest
{
	@Test
	public void spinEndsOnTheNextItemAndTheRingDrawsBackToFront()
	{
		Desktop.scaling = 1 << 16;
		final Map<Texture, String> names = new HashMap<Texture, String>();
		final List<String> drawn = new ArrayList<String>();
		Sprite sprite = new Sprite()
		{
			public void render(Object g, boolean isOffScreen, int x, int y, float dt, boolean parity)
			{
				// Each render records the item drawn, found by its texture in names.
				drawn.add(names.get(texture));
			}
		};
		SpriteCarrousel carrousel = new SpriteCarrousel(sprite, 100, 0f, false, false);
		for (String name : new String[] {"a", "b", "c", "d"})
		{
			Texture t = new Texture(4, 4, 0xffffff, false);
			names.put(t, name);
			carrousel.addItem(name, t, false);
		}
		final List<String> finished = new ArrayList<String>();
		carrousel.pCarrouselAnimationListener = new SpriteCarrousel.CarrouselAnimationListener()
		{
			public void onAnimationFinished(SpriteCarrousel.Item item)
			{
				finished.add(item.name);
			}
		};

		// counter-clockwise from the first item wraps to the last, a quarter turn back
		carrousel.spin(false);
		assertEquals(3, carrousel.getSelectedItemIndex());
		// Runs up to 100 frames of 0.05 s each and stops at the first report of a finished spin.
		for (int frame = 0; frame < 100 && finished.isEmpty(); frame++)
			carrousel.update(0.05f);
		assertEquals("[d]", finished.toString());
		// A quarter turn is pi/2, so the angle must end within 1e-4 of -1.5707964.
		assertEquals(-1.5707964f, carrousel.spinAngle, 1e-4f);

		// d now stands in front and is drawn last, b behind the others first
		carrousel.render(sprite, null, false, 0, 0, 0f, false);
		// Four different names mean that each item was drawn once.
		assertEquals(4, new HashSet<String>(drawn).size());
		assertEquals("b", drawn.get(0));
		assertEquals("d", drawn.get(3));
	}
}
