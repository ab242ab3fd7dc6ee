/*
 * Tests GameCanvas template loading, hyperlinks, key focus, button presses, MessagePad and
 * InputPad on a 480x640 view. setUp starts TestApp, runs the loop once so its onCreate has made
 * and focused the canvas, clears static pad state, and loads Page1.txt. Input goes through
 * Application.desktop and GameLoop.run, so it takes the same path from Android events to sprites
 * as in the app. Expected positions are template units doubled; for example, sceneMain at virtual
 * 10,20 lands at 20,40.
 */
package com.dorrenix.minifc.gameengine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dorrenix.minifc.GameLoop;
import com.dorrenix.minifc.MidpTestRunner;
import com.dorrenix.minifc.gameengine.sprite.SceneSprite;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A 480x640 view, so the 240x320 virtual units of the templates are doubled. Input goes through
 * the view and the application loop.
 */
@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h696dp")
public class GameCanvasTest
{
	/**
	 * Shared with DialogWindowTest: its only window is a GameCanvas named "CANVAS" that takes
	 * focus.
	 */
	static class TestApp extends Application
	{
		GameCanvas canvas = new GameCanvas();

		public void onCreate()
		{
			canvas.create("CANVAS");
			canvas.setFocus();
		}

		public void onTerminate()
		{
		}
	}

	private GameCanvas canvas;
	private SceneSprite scene;
	private final List<String> seen = new ArrayList<String>();

	@Before
	public void setUp()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TestApp app = new TestApp();
		Application._start(activity, app, "EngineTest", null);
		// Zero time is enough: the main looper lays out and starts the loop, and onCreate is
		// already due.
		GameLoop.run(0);
		canvas = app.canvas;
		// These are static and survive from test to test, so a pad or listener left by one test
		// would reach the next.
		GameCanvas._pPoppedOutTipBox = null;
		MessagePad.uninit();
		InputPad.uninit();
		InputPad.pInputPadListener = null;
		canvas.loadTemplate("enginetest/", "Page1.txt");
		scene = (SceneSprite) canvas.getScene("sceneMain");
	}

	private void touch(int action, int x, int y)
	{
		Application.desktop.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		GameLoop.run(40);
	}

	private void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void templateCreatesScenesAndSpritesAndAHyperlinkLoadsTheNext()
	{
		assertEquals(20, scene.x);
		assertEquals(40, scene.y);
		assertEquals(400, scene.width);
		Sprite btnB = canvas.getSprite("btnB");
		assertSame(scene, btnB.container);
		// Positions are relative to the scene, which is btnB's container: virtual 10,60 at size
		// 40x20, doubled.
		assertEquals(20, btnB.x);
		assertEquals(120, btnB.y);
		assertEquals(80, btnB.width);
		assertEquals(40, btnB.height);
		// number:3 gives star0..star2 at one place, each stacked above the one before
		for (int i = 0; i < 3; ++i)
		{
			Sprite star = canvas.getSprite("star" + i);
			// The stars take indices 2, 3 and 4 in the scene's groups, and each z equals its
			// index.
			assertSame(star, scene.groups.elementAt(2 + i));
			assertEquals(200, star.x);
			assertEquals(2 + i, star.z);
		}
		assertNull(canvas.getSprite("star3"));

		// lnkNext covers virtual 110..170 x 120..140 on the desktop
		tap(280, 260);
		assertNull(canvas.getScene("sceneMain"));
		assertEquals("Page2.txt", canvas.getTemplateName());
		// 480 is the full width of the view.
		assertEquals(480, canvas.getScene("sceneOther").width);
		assertEquals("Other", canvas.getSprite("txtOther").getText().toString());
	}

	@Test
	public void arrowKeyMovesTheDvdFocus()
	{
		// btnA holds the focus when the template is loaded.
		assertSame(canvas.getSprite("btnA"), scene.focusedItem);
		Application.desktop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		Application.desktop.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		// The loop must run before the key pair changes the focus.
		GameLoop.run(40);
		assertSame(canvas.getSprite("btnB"), scene.focusedItem);
	}

	@Test
	public void pressAndReleaseOnAButtonReachTheMouseListener()
	{
		canvas.pMouseListener = (source, type, button, x, y) -> {
			Sprite picked = canvas.getCurrentPickedSprite();
			seen.add(type + ":" + picked.name + ":" + picked.status);
		};
		Sprite btnB = canvas.getSprite("btnB");
		// btnB spans 40..120 x 160..200 on the view (scene offset plus the doubled sprite), so
		// (80, 180) is its centre.
		touch(MotionEvent.ACTION_DOWN, 80, 180);
		assertEquals(1, btnB.status);
		assertSame(btnB, scene.focusedItem);
		touch(MotionEvent.ACTION_UP, 80, 180);
		assertEquals(0, btnB.status);
		// The listener sees the status from before each change: 0 at press (type 1) and 1 at
		// release (type 0).
		assertEquals("[1:btnB:0, 0:btnB:1]", seen.toString());
	}

	@Test
	public void messagePadReportsThePressedButton()
	{
		MessagePad.init(0xffffff, 0x808080, "common/", null, null);
		MessagePad.open(canvas, "Quit?", "Title", "ctx", MessagePad.MSGPAD_YESNO, new MessagePad.MessagePadListener()
		{
			public void onOpen(String context)
			{
				seen.add("open " + context);
			}

			public void onClose(String context, int result)
			{
				seen.add("close " + context + " " + result);
			}
		});
		assertTrue(MessagePad.isOpened());
		// the 440x170 pad is centred; No lies at 240..320 x 116..152 in it
		tap(20 + 280, 235 + 134);
		assertFalse(MessagePad.isOpened());
		// Once the pad is closed, the canvas has no mouse listener.
		assertNull(canvas.pMouseListener);
		// No gives result 2.
		assertEquals("[open ctx, close ctx 2]", seen.toString());
		// closing a closed pad changes nothing
		canvas.pMouseListener = (source, type, button, x, y) -> {};
		// A second close calls no onClose and leaves the new listener in place.
		MessagePad.close();
		assertNotNull(canvas.pMouseListener);
		assertEquals("[open ctx, close ctx 2]", seen.toString());
	}

	private void tap(SceneSprite in, Sprite s)
	{
		// Centre of a sprite in view pixels. For btnB in sceneMain this gives 20+20+40 = 80 and
		// 40+120+20 = 180, the point used above.
		tap(in.x + s.x + s.width / 2, in.y + s.y + s.height / 2);
	}

	@Test
	public void okOnTheInputPadSetsTheEditBoxAndClicksIt()
	{
		canvas.pMouseListener = (source, type, button, x, y) -> {
			seen.add(type + ":" + canvas.getCurrentPickedSprite().name + ":" + button);
		};
		Sprite edit = canvas.getSprite("edtName");
		tap(scene, edit);
		assertTrue(InputPad.isOpened());
		// Drops whatever the tap that opened the pad recorded, so only the Ok click is left.
		seen.clear();
		// The InputPad builds its own scene under this name on the same canvas.
		SceneSprite pad = (SceneSprite) canvas.getScene("$$$_scene_OG_InputPad_$$$");
		tap(pad, pad.getSprite("btnDel_INPUTPAD"));
		tap(pad, pad.getSprite("btnOk_INPUTPAD"));
		assertFalse(InputPad.isOpened());
		assertEquals("bo", edit.getText().toString());
		// the canvas listener is back, and hears a click on the edit box: button 1 for Ok
		assertEquals("[0:edtName:1]", seen.toString());
	}
}
