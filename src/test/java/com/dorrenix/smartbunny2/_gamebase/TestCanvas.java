/*
 * A test canvas that starts a headless application around itself and loads a fixed template. It
 * records btnA's x at every paint, so tests can see the in-between frames of motions that have
 * already finished by the time a call returns.
 */
package com.dorrenix.smartbunny2._gamebase;

import android.app.Activity;

import com.dorrenix.minifc.GameLoop;
import com.dorrenix.minifc.gameengine.gui.GameCanvas;
import com.dorrenix.minifc.gameengine.sprite.Sprite;
import com.dorrenix.minifc.miniawt.Application;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The only window of a started application, showing src/test/resources/enginetest/Page1.txt
 * (sceneMain at 10,20, 200x150, with btnA at 10,10 and btnB at 10,60, both 40x20). Tests run
 * with @Config(qualifiers = TestCanvas.SCREEN): a 240x320 view, one pixel per template unit.
 */
public class TestCanvas extends GameCanvas
{
	public static final String SCREEN = "w240dp-h376dp";

	/** The x of btnA each time the canvas is painted. */
	public final List<Integer> paintedX = new ArrayList<Integer>();

	public void paint()
	{
		Sprite btnA = getSprite("btnA");
		// A paint made while no sprite named btnA exists records nothing.
		if (btnA != null)
			paintedX.add(btnA.x);
		super.paint();
	}

	/**
	 * Builds a set-up Activity and starts an Application whose onCreate creates and focuses this
	 * canvas; the template is loaded only after those calls.
	 */
	public static TestCanvas start()
	{
		final TestCanvas canvas = new TestCanvas();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Application._start(activity, new Application()
		{
			public void onCreate()
			{
				canvas.create("CANVAS");
				canvas.setFocus();
			}

			public void onTerminate()
			{
			}
		}, "EngineTest", null);
		GameLoop.run(0);
		canvas.loadTemplate("enginetest/", "Page1.txt");
		return canvas;
	}
}
