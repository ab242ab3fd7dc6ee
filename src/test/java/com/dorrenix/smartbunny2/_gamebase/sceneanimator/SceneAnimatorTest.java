/*
 * Drives SceneAnimator over sceneMain of the TestCanvas template. The animator's state is static:
 * the listener field is set before init, each test pairs init with uninit, and animate advances
 * every added animator by one time step, optionally played backwards.
 */
package com.dorrenix.smartbunny2._gamebase.sceneanimator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.smartbunny2._gamebase.TestCanvas;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = TestCanvas.SCREEN)
public class SceneAnimatorTest
{
	@Test
	public void sceneComesDownOntoItsPlaceAndReportsItsEnd()
	{
		TestCanvas canvas = TestCanvas.start();
		SceneSprite scene = (SceneSprite)canvas.getScene("sceneMain");
		final List<String> finished = new ArrayList<String>();
		SceneAnimator.pSceneAnimatorListener = new SceneAnimator.SceneAnimatorListener()
		{
			public void onAnimationFinished(SceneSprite s)
			{
				finished.add(s.name.toString());
			}
		};
		SceneAnimator.init(canvas);
		// from above the canvas (-150 - 4) down to y 20 in one second; reversed it goes back up
		SceneAnimator.addAnimator("sceneMain", SceneAnimator.COMING_IN, SceneAnimator.DOWNWARD, SceneAnimator.FIXED_DURATION, 0f, 1f);
		// Before any time passes, the scene already stands at its starting point.
		assertEquals(-154, scene.y);
		SceneAnimator.animate(0.25f);
		// A linear path over the 174 pixels from -154 to 20 gives -154 + 0.25 * 174 = -110.5,
		// shown as -110.
		assertEquals(-110, scene.y);
		assertEquals(10, scene.x);
		// 0.4 s played backwards stands where 0.6 s forwards does
		SceneAnimator.animate(0.15f, true);
		// Going forwards to 0.6 s on the same path gives -154 + 104.4 = -49.6, shown as -49.
		assertEquals(-49, scene.y);
		SceneAnimator.animate(0.7f);
		assertEquals(20, scene.y);
		// The 0.7 s step passes the one-second end, so the scene stops on its place and the
		// listener is told exactly once.
		assertEquals("[sceneMain]", finished.toString());
		assertFalse(SceneAnimator.isRunning);
		SceneAnimator.uninit();
	}

	@Test
	public void aLoopPlayedBackwardsComesRoundAgain()
	{
		TestCanvas canvas = TestCanvas.start();
		SceneSprite scene = (SceneSprite)canvas.getScene("sceneMain");
		SceneAnimator.init(canvas);
		SceneAnimator.addAnimator("sceneMain", SceneAnimator.BORDER_TO_BORDER, SceneAnimator.DOWNWARD, SceneAnimator.FIXED_DURATION, 0f, 1f);
		SceneAnimator.animate(0.25f, true);
		int y = scene.y;
		// past the one-second loop the time starts again
		SceneAnimator.animate(1f, true);
		SceneAnimator.animate(0.25f, true);
		assertEquals(y, scene.y);
		SceneAnimator.uninit();
	}
}
