/*
 * Exercises Flyable and Slideable on sprites of the TestCanvas template. A Flyable drives one
 * sprite's text and height over time and ignores a second start while it is still flying. A
 * Slideable queues sprite targets, and perform moves them frame by frame through canvas paints,
 * then leaves the queue empty and user input enabled.
 */
package com.dorrenix.smartbunny2._gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.sprite.Sprite;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = TestCanvas.SCREEN)
public class MotionTest
{
	@Test
	public void flyableRisesFasterAndFasterUntilItsLifeEnds()
	{
		Sprite star = TestCanvas.start().getSprite("star0");
		star.visible = false;
		Flyable flyable = new Flyable(star);
		flyable.start(10, 200, "+50");
		assertEquals("+50", star.getText().toString());
		// Two equal 0.1 s steps rise 10 and then 11 pixels, which is the speed-up the name claims.
		flyable.flying(0.1f);
		assertEquals(190, star.y);
		flyable.flying(0.1f);
		assertEquals(179, star.y);
		// a flying one is not restarted
		flyable.start(10, 200, "+60");
		assertEquals(179, star.y);
		// The 2.9 s step runs past the end of its life, so the sprite is hidden and its text
		// emptied.
		flyable.flying(2.9f);
		assertFalse(star.visible);
		assertEquals("", star.getText().toString());
	}

	@Test
	public void slideableMovesBySixteenthsOfTheWayLeftAndSnapsToTheTarget()
	{
		TestCanvas canvas = TestCanvas.start();
		Sprite btnA = canvas.getSprite("btnA"), btnB = canvas.getSprite("btnB");
		Slideable slideable = new Slideable(canvas);
		slideable.addSlidingObject(btnA, 170, 10);
		slideable.addSlidingObject(btnB, 10, 120);
		// Cleared so that only the paints made by perform are recorded.
		canvas.paintedX.clear();
		slideable.perform(Slideable.DELTA_DISTANCE, false);
		// Moving a sixteenth of the remaining distance per frame gives these values: btnA goes
		// from 10 toward 170 by 160/16 = 10 to reach 20, then by 150/16 to reach 29.
		assertEquals(Arrays.asList(20, 29), canvas.paintedX.subList(0, 2));
		assertEquals(170, btnA.x);
		assertEquals(120, btnB.y);
		assertTrue(canvas.userInputEnabled);
		assertTrue(slideable.slidingQueue.isEmpty());

		// offscreen sliding puts the sprites back
		slideable.addSlidingObject(btnA, 10, 10);
		slideable.perform(Slideable.DELTA_DISTANCE, true);
		assertEquals(170, btnA.x);
	}
}
