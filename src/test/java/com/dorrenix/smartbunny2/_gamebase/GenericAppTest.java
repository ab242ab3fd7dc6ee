/*
 * Drives a GenericApp game from start to finish under Robolectric. setUp starts a ScoreApp on a
 * fresh Activity and idles the game loop, touches go to the desktop as MotionEvents, and pad taps
 * aim at the centre of a named sprite in the InputPad scene. The tests check that ending a game
 * with a score that makes the list opens the name pad and then the board. They also check that a
 * single-line touch pad turns a button press into the canvas's game-action keys. tearDown keeps
 * the static state, so calling setUp after it tests a restart in the same process.
 */
package com.dorrenix.smartbunny2._gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;

import com.dorrenix.minifc.GameLoop;
import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.gameengine.gui.InputPad;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A game built with needScoreBoard on a 240x320 view (one pixel per template unit); its canvas
 * template is src/test/resources/ScoreGame/GameCanvas.txt.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w240dp-h376dp")
public class GenericAppTest
{
	static class ScoreApp extends GenericApp
	{
		ScoreApp()
		{
			super(true, true, false);
			pPage = new GenericPage(this);
			pCanvas = new GenericCanvas(this);
		}
	}

	private ScoreApp app;

	@Before
	public void setUp()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		app = new ScoreApp();
		Application._start(activity, app, "ScoreGame", null);
		idle();
	}

	/** As the Activity does when it is destroyed; the process, and so the static state, lives on. */
	@After
	public void tearDown()
	{
		app._stop();
	}

	private static void idle()
	{
		GameLoop.run(40);
	}

	/**
	 * Each touch is followed by a loop run, so that the event is handled before the next one
	 * arrives.
	 */
	private static void touch(int action, int x, int y)
	{
		Application.desktop.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		idle();
	}

	private static void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void tapPad(String name)
	{
		// Sprite positions are relative to the pad scene, so the scene's offset is added to reach
		// the sprite's centre.
		SceneSprite pad = (SceneSprite)app.pCanvas.getScene("$$$_scene_OG_InputPad_$$$");
		Sprite s = pad.getSprite(name);
		tap(pad.x + s.x + s.width / 2, pad.y + s.y + s.height / 2);
	}

	private static void assertTemplate(GameCanvas window, String name)
	{
		assertTrue(window.visible);
		assertTrue(window.getTemplateName(), window.getTemplateName().endsWith(name));
	}

	@Test
	public void aScoreThatMakesTheListAsksForTheNameAndShowsTheBoard()
	{
		assertTrue(app.pPage.getSprite("btnScoreBoard").visible);
		app.startGame();
		app.score = 120;
		// a player who quits gets no name entry
		app.pCanvas.exitGame(GenericApp.QUIT_BYPLAYER);
		assertFalse(InputPad.isOpened());
		assertTemplate(app.pPage, "MainEntry.txt");

		// an empty name records nothing
		app.startGame();
		app.score = 120;
		app.pCanvas.exitGame(GenericApp.QUIT_WON);
		assertTrue(InputPad.isOpened());
		tapPad("btnOk_INPUTPAD");
		// Confirming with no name closes the pad and returns to the main page without showing the
		// board.
		assertFalse(InputPad.isOpened());
		assertTemplate(app.pPage, "MainEntry.txt");

		// a second start in the same process: the pad opens on the new app's canvas
		tearDown();
		setUp();
		app.startGame();
		app.score = 120;
		app.pCanvas.exitGame(GenericApp.QUIT_WON);
		// keys b, o, b of the rows 1234567890 / qwertyuiop / asdfghjkl/ / zxcvbnm-=.
		tapPad("key_" + (3 << 8 | 4) + "_INPUTPAD");
		tapPad("key_" + (1 << 8 | 8) + "_INPUTPAD");
		tapPad("key_" + (3 << 8 | 4) + "_INPUTPAD");
		tapPad("btnOk_INPUTPAD");
		assertTemplate(app.pPage, "ScoreBoard.txt");
		String[] lines = app.pPage.getSprite("sptScoreBoard").getText().toString().split("\n");
		// One header line and the single entry: bob, 120 and a date.
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].startsWith("Name"));
		assertTrue(lines[1], lines[1].matches("bob +120 +\\d{4}-\\d\\d-\\d\\d"));
	}

	@Test
	public void aSingleLineTPadButtonReachesTheCanvasAsTheKeyOfItsGameAction()
	{
		app.startGame();
		app.pCanvas.initSingleLineTPad(0, false, 0, 250, 15, 15, 15, 15, 30, 30);
		// a row of 30-unit buttons L, R, UL, U, UR from x 15 every 45 units, at y 250 + 15
		touch(MotionEvent.ACTION_DOWN, 87, 292);
		assertEquals(GameCanvas.GAME_RIGHT_MASK, app.pCanvas.getCurrentPressedKeys());
		touch(MotionEvent.ACTION_UP, 87, 292);
		assertEquals(0, app.pCanvas.getCurrentPressedKeys());
		// Releasing clears the pressed mask and reports the click as GAME_RIGHT.
		assertEquals(GameCanvas.GAME_RIGHT, app.pCanvas.getCurrentClickedKey());
		// the pad takes the touch: btnExit below it is not picked
		assertNull(app.pCanvas.getCurrentPickedSprite());
	}
}
