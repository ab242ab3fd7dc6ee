/*
 * Drives SpriteAnimator over btnA and btnB of the TestCanvas template. A mover that names another
 * waits until that one ends, and each end is reported to the static listener. As with the scene
 * animator, init and uninit frame each test, and animate advances all movers by one time step.
 */
package com.dorrenix.smartbunny2._gamebase.spriteanimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.smartbunny2._gamebase.TestCanvas;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = TestCanvas.SCREEN)
public class SpriteAnimatorTest
{
	@Test
	public void moversRunInTurnAndReportTheirEnd()
	{
		TestCanvas canvas = TestCanvas.start();
		Sprite btnA = canvas.getSprite("btnA"), btnB = canvas.getSprite("btnB");
		final List<String> finished = new ArrayList<String>();
		SpriteAnimator.pSpriteAnimatorListener = new SpriteAnimator.SpriteAnimatorListener()
		{
			public void onAnimationFinished(Sprite s)
			{
				finished.add(s.name.toString());
			}
		};
		SpriteAnimator.init(canvas);
		// btnA comes in from left of the canvas (-40 - 4 - scene x 10) to x 10 in one second;
		// then btnB goes up at 52 per second to above the canvas (-20 - 4 - scene y 20)
		SpriteAnimator.addAnimator("btnA", SpriteAnimator.COMING_IN, SpriteAnimator.RIGHTWARD, SpriteAnimator.FIXED_DURATION, 0f, 1f, 0);
		// The trailing "btnA" makes btnB wait for btnA; at 52 per second, the 104 pixels from 60
		// to -44 take 2 s.
		SpriteAnimator.addAnimator("btnB", SpriteAnimator.GOING_AWAY, SpriteAnimator.UPWARD, SpriteAnimator.FIXED_SPEED, 52f, 0f, 0, "btnA");
		assertEquals(-54, btnA.x);

		SpriteAnimator.animate(0.5f);
		// Halfway through the 64 pixels from -54 to 10 gives -54 + 32.
		assertEquals(-22, btnA.x);
		// btnB has not started yet.
		assertEquals(60, btnB.y);
		SpriteAnimator.animate(0.6f);
		assertEquals(10, btnA.x);
		assertEquals("[btnA]", finished.toString());
		// btnB starts in the frame btnA ends: 0.6 of its 2 s
		assertEquals(28, btnB.y);
		// Still running because btnB has not yet arrived.
		assertTrue(SpriteAnimator.isRunning);
		SpriteAnimator.animate(2f);
		assertEquals(-44, btnB.y);
		assertEquals("[btnA, btnB]", finished.toString());
		assertFalse(SpriteAnimator.isRunning);
		SpriteAnimator.uninit();
	}

	@Test
	public void aLoopPlayedBackwardsComesRoundAgain()
	{
		TestCanvas canvas = TestCanvas.start();
		Sprite btnA = canvas.getSprite("btnA");
		SpriteAnimator.init(canvas);
		SpriteAnimator.addAnimator("btnA", SpriteAnimator.BORDER_TO_BORDER, SpriteAnimator.RIGHTWARD, SpriteAnimator.FIXED_DURATION, 0f, 1f, 0);
		SpriteAnimator.animate(0.25f, true);
		int x = btnA.x;
		// past the one-second loop the time starts again
		SpriteAnimator.animate(1f, true);
		SpriteAnimator.animate(0.25f, true);
		assertEquals(x, btnA.x);
		SpriteAnimator.uninit();
	}
}
